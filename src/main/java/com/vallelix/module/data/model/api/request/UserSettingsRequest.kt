/*
 * Sets the showEmail preference, sent under that camel-case key.
 */
package com.vallelix.module.data.model.api.request

import com.google.gson.annotations.SerializedName

data class UserSettingsRequest(
    @SerializedName("showEmail")
    val showEmail: Boolean,
)
