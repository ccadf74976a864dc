/*
 * Returns the new conversation's eid and, inside data, its icon thumbnail.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/**
 * The answer to creating a group conversation.
 */
data class CreateConversationResponse(
    @SerializedName("eid")
    val eid: String = "",
    @SerializedName("data")
    val data: Data = Data(),
) {
    /**
     * An absent data key leaves an instance whose URL is null.
     */
    data class Data(
        @SerializedName("icon_thumbnail_url")
        val iconThumbnailUrl: String? = null,
    )
}
