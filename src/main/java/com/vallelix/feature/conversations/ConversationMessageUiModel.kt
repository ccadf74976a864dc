package com.vallelix.feature.conversations

import java.util.Date

/**
 * One message of a thread. The list is newest first; a run is a series of messages by one author,
 * and only the oldest of a run shows the author's name, only the newest the avatar.
 */
data class ConversationMessageUiModel(
    val eid: String,
    val body: String,
    val authorName: String,
    val authorAvatarUrl: String?,
    val isMine: Boolean,
    val createdDate: Date,
    val showAuthorName: Boolean,
    val showAvatar: Boolean
)
