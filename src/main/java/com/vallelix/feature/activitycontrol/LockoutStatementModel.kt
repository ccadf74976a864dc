package com.vallelix.feature.activitycontrol

import com.google.gson.annotations.SerializedName

/**
 * The activity-control statement of a network, as the server sends it: the text a locked-out user
 * reads and accepts.
 */
data class LockoutStatementModel(
    @SerializedName("title") val title: String?,
    @SerializedName("statement") val statement: String
)
