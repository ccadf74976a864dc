package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/**
 * A reference to an object of the API by its eid and kind, e.g. ("u1", "user").
 */
data class ApiObjectResponse(
    @SerializedName("eid")
    val eid: String = "",
    @SerializedName("type")
    val type: String = "",
)
