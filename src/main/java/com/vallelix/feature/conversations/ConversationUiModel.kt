package com.vallelix.feature.conversations

/**
 * The thread's header: the other user's name (one-to-one) or the group's title, with the other
 * user's presence and, while their do-not-disturb is on, their name for the banner.
 */
data class ConversationUiModel(
    val eid: String,
    val title: String,
    val iconUrl: String?,
    val isGroup: Boolean,
    val status: PresenceStatus?,
    val dndUserName: String?
)
