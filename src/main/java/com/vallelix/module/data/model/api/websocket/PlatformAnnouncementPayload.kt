package com.vallelix.module.data.model.api.websocket

import com.google.gson.annotations.SerializedName
import java.time.Instant

/**
 * A platform announcement pushed over the websocket: an outage or a (planned) maintenance.
 */
data class PlatformAnnouncementPayload(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("message_parameters")
    val messageParameters: MessageParameters? = null,
    @SerializedName("link_url")
    val linkUrl: String? = null,
) {
    data class MessageParameters(
        @SerializedName("date")
        val date: Instant? = null,
    )
}
