/*
 * Holds one conversation as Gson reads it, with its participants and last message under embedded.
 * Absent dates fall back to Date(0), the epoch, so an unset started or lastUpdated sorts before
 * any real date.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * A private conversation: one-on-one, or a group with its own [title] and icon.
 */
data class ConversationResponse(
    @SerializedName("eid")
    val eid: String = "",
    @SerializedName("started")
    val started: Date = Date(0),
    @SerializedName("last_updated")
    val lastUpdated: Date = Date(0),
    @SerializedName("num_unread_messages")
    val numUnreadMessages: Int = 0,
    @SerializedName("conversation_type")
    val conversationType: ConversationType = ConversationType.ONE_ON_ONE,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("icon_thumbnail_url")
    val iconThumbnailUrl: String? = null,
    @SerializedName("num_participants")
    val numParticipants: Int = 0,
    @SerializedName("_embedded")
    val embedded: Embedded = Embedded(),
) {
    /**
     * conversation_type defaults to ONE_ON_ONE when the key is absent.
     */
    enum class ConversationType {
        @SerializedName("one_on_one")
        ONE_ON_ONE,

        @SerializedName("group")
        GROUP
    }

    /**
     * participants defaults to an empty list and lastMessage to null, so a conversation without
     * messages parses with both.
     */
    data class Embedded(
        @SerializedName("participants")
        val participants: List<UserResponse> = emptyList(),
        @SerializedName("last_message")
        val lastMessage: MessageResponse? = null,
    )
}
