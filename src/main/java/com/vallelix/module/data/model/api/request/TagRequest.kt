/*
 * References one tag of a new task by its eid.
 */
package com.vallelix.module.data.model.api.request

import com.google.gson.annotations.SerializedName

data class TagRequest(
    @SerializedName("eid")
    val eid: String,
)
