package com.vallelix.module.data.model.domain

/**
 * The users a conversation announcement is about, e.g. the ones added.
 */
interface HasParticipantsModel {
    val participants: List<UserModel>
}
