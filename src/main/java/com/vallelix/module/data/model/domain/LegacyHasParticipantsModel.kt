/*
 * Maps the embedded participants to user models; missing embedded data or a missing list gives an
 * empty list.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

data class LegacyHasParticipantsModel(private val message: MessageResponse) : HasParticipantsModel {
    override val participants: List<UserModel>
        get() = message.embedded?.participants.orEmpty().map { it.toModel() }
}
