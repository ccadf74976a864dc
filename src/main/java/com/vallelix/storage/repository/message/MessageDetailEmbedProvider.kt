package com.vallelix.storage.repository.message

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Builds the "embed" query value of a message request: the related objects the backend includes,
 * comma separated, plus how many of the latest comments.
 */
@Singleton
class MessageDetailEmbedProvider @Inject constructor() {

    fun getEmbed(commentCount: Int, embedFlag: MessageRepository.MessageEmbedFlag): String? {
        val embeds = when (embedFlag) {
            MessageRepository.MessageEmbedFlag.FULL_MESSAGE -> FULL_MESSAGE_EMBEDS
            MessageRepository.MessageEmbedFlag.EVENT -> FULL_MESSAGE_EMBEDS + EVENT_EMBEDS
        }
        return (embeds + "comments:$commentCount").joinToString(",")
    }

    private companion object {
        val FULL_MESSAGE_EMBEDS = listOf("author", "recipients", "attachments", "parent", "tags")
        val EVENT_EMBEDS = listOf("attendees")
    }
}
