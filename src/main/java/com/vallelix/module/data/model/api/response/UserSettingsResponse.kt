/*
 * Gson model of the showEmail user setting, false when the key is missing.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

data class UserSettingsResponse(
    @SerializedName("showEmail")
    val showEmail: Boolean = false,
)
