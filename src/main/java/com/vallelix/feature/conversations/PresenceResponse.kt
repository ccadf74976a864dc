package com.vallelix.feature.conversations

import com.google.gson.annotations.SerializedName

/**
 * A user's presence as the server reports it: online or not, and whether do-not-disturb is on.
 */
data class PresenceResponse(
    @SerializedName("status") val status: String?,
    @SerializedName("do_not_disturb") val isDndEnabled: Boolean
)
