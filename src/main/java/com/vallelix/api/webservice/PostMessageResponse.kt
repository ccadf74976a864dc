package com.vallelix.api.webservice

import com.google.gson.annotations.SerializedName

/**
 * The answer to posting a message, poll or event: the new message's eid and, for a private
 * message, the conversation it was posted in.
 */
data class PostMessageResponse(
    @SerializedName("eid")
    val eid: String,
    @SerializedName("data")
    val data: Data? = null
) {
    data class Data(
        @SerializedName("conversation")
        val conversation: Conversation? = null
    )

    data class Conversation(
        @SerializedName("eid")
        val eid: String? = null
    )
}
