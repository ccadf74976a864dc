/*
 * Gson chain data, then tracking_info, then mixpanel, then token. Each level is nullable, so any
 * missing level makes the whole chain read null.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/**
 * The answer to accepting or declining usage tracking.
 */
data class TrackingResponse(
    @SerializedName("data")
    val data: Data? = null,
) {
    data class Data(
        @SerializedName("tracking_info")
        val trackingInfo: TrackingInfo? = null,
    )

    data class TrackingInfo(
        @SerializedName("mixpanel")
        val mixpanel: MixpanelEntry? = null,
    )

    /**
     * token is the only field this answer carries.
     */
    data class MixpanelEntry(
        @SerializedName("token")
        val token: String? = null,
    )
}
