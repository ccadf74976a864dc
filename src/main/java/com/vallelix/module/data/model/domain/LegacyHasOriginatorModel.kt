/*
 * Converts the embedded originator of an API message on every access; it is null when none is
 * embedded.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

data class LegacyHasOriginatorModel(private val message: MessageResponse) : HasOriginatorModel {
    override val originator: UserModel?
        get() = message.embedded?.originator?.toModel()
}
