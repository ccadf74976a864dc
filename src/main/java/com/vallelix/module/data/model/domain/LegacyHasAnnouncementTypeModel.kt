/*
 * Passes the announcement type straight through from the API message on every read, without any
 * conversion.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

data class LegacyHasAnnouncementTypeModel(private val message: MessageResponse) : HasAnnouncementTypeModel {
    override val announcementType: String?
        get() = message.announcementType
}
