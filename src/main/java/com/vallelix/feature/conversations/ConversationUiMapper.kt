/*
 * Maps domain conversation data to the thread screen's ui models. One overload builds a message
 * row and compares its author with the newer and older neighbours to decide whether the name and
 * the avatar show. The other builds the header: it takes the title and icon from the other user
 * for a one-to-one conversation or from the group, and it passes presence and a do-not-disturb
 * name only for one-to-one.
 */
package com.vallelix.feature.conversations

import com.vallelix.module.data.model.domain.ConversationMessageModel
import com.vallelix.module.data.model.domain.ConversationModel
import com.vallelix.module.data.model.domain.UserModel
import javax.inject.Inject

class ConversationUiMapper @Inject constructor() {

    /**
     * Messages are newest first: [previousMessage] is the newer neighbour, [nextMessage] the older.
     */
    fun mapToUiModel(
        activeUser: UserModel,
        message: ConversationMessageModel,
        previousMessage: ConversationMessageModel?,
        nextMessage: ConversationMessageModel?
    ): ConversationMessageUiModel {
        val authorEid = message.hasAuthor.authorEid
        // Example, newest first A3, A2, B1 by authors A, A and B: A3 has no newer neighbour, so it
        // shows the avatar but not the name; A2 shows the name, because B1 differs, but no avatar.
        return ConversationMessageUiModel(
            eid = message.hasBody.eid,
            body = message.hasBody.body.orEmpty(),
            authorName = message.hasAuthor.authorName?.fullName.orEmpty(),
            authorAvatarUrl = message.hasAuthor.authorAvatar,
            isMine = authorEid == activeUser.eid,
            createdDate = message.hasDate.createdDate,
            showAuthorName = nextMessage?.hasAuthor?.authorEid != authorEid,
            showAvatar = previousMessage?.hasAuthor?.authorEid != authorEid
        )
    }

    /**
     * The one-to-one icon is null when no participant matches the detail's user eid.
     */
    fun mapToUiModel(
        activeUser: UserModel,
        conversation: ConversationModel,
        conversationStatus: PresenceStatus?,
        isDndActive: Boolean
    ): ConversationUiModel = when (val detail = conversation.conversationDetail) {
        is ConversationModel.ConversationDetail.Single -> ConversationUiModel(
            eid = conversation.eid,
            title = detail.fullName.orEmpty(),
            iconUrl = conversation.participants.firstOrNull { it.eid == detail.userEid }?.avatarUrl,
            isGroup = false,
            status = conversationStatus,
            dndUserName = detail.fullName.takeIf { isDndActive }
        )

        is ConversationModel.ConversationDetail.Group -> ConversationUiModel(
            eid = conversation.eid,
            // An untitled group is named after its other participants.
            title = detail.title ?: conversation.participants
                .filter { it.eid != activeUser.eid }
                .joinToString { it.name.fullName },
            iconUrl = detail.iconThumbnailUrl,
            isGroup = true,
            status = null,
            dndUserName = null
        )
    }
}
