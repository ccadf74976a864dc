/*
 * Nests the activity figures three levels deep. Every level is nullable, so a reader must
 * null-check _embedded, networkProfile and activityControl in turn before reaching the seconds.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/**
 * How long the user has used the app today against the network's daily limit.
 */
data class ActivityControlResponse(
    @SerializedName("_embedded")
    val _embedded: Embedded? = null,
) {
    data class Embedded(
        @SerializedName("network_profile")
        val networkProfile: NetworkProfile? = null,
    )

    data class NetworkProfile(
        @SerializedName("activity_control")
        val activityControl: ActivityControl? = null,
    )

    /**
     * Both second counts are null when absent, and exempt stays false unless the server sends it.
     */
    data class ActivityControl(
        @SerializedName("duration_seconds")
        val durationSeconds: Long? = null,
        @SerializedName("limit_seconds")
        val limitSeconds: Long? = null,
        @SerializedName("exempt")
        val exempt: Boolean = false,
    )
}
