package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/**
 * A group type as a network names it.
 */
data class GroupTypeResponse(
    @SerializedName("type")
    val type: String = "",
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("header")
    val header: String? = null,
    @SerializedName("description")
    val description: String? = null,
)
