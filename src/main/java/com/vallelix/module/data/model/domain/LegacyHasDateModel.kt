/*
 * Adapts an API message to HasDateModel, reading createdDate from the response on every access.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse
import java.util.Date

data class LegacyHasDateModel(private val message: MessageResponse) : HasDateModel {
    override val createdDate: Date
        get() = message.createdDate
}
