/*
 * Domain model of a private conversation: timestamps, unread count, participants, the last
 * message, and a detail that is either a one-to-one or a group view.
 */
package com.vallelix.module.data.model.domain

import java.time.ZonedDateTime

/**
 * A private conversation. A local one ([isLocal]) exists only on the device until its first
 * message is sent.
 */
data class ConversationModel(
    val eid: String,
    val started: ZonedDateTime,
    val lastUpdated: ZonedDateTime,
    val numUnreadMessages: Int,
    val conversationDetail: ConversationDetail,
    val participants: List<UserModel>,
    val lastMessage: ConversationMessageModel?,
    val isLocal: Boolean = false,
) {
    /**
     * Takes isLocal before participants and lastMessage, with no default, and passes every
     * argument unchanged to the primary constructor. For example, createdAt becomes started and
     * unseenMessages becomes numUnreadMessages.
     */
    constructor(
        eid: String,
        createdAt: ZonedDateTime,
        updatedAt: ZonedDateTime,
        unseenMessages: Int,
        details: ConversationDetail,
        isLocal: Boolean,
        participants: List<UserModel>,
        lastMessage: ConversationMessageModel?,
    ) : this(eid, createdAt, updatedAt, unseenMessages, details, participants, lastMessage, isLocal)

    /**
     * Sealed, so a when over it can cover Single and Group without an else branch.
     */
    sealed class ConversationDetail {
        data class Single(
            val userEid: String,
            val fullName: String?,
            val userState: UserModel.UserState,
        ) : ConversationDetail()

        data class Group(
            val title: String?,
            val iconThumbnailUrl: String?,
            val numParticipants: Int,
        ) : ConversationDetail()
    }
}
