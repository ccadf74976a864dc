/*
 * Addresses a message to one object, given by eid and type.
 */
package com.vallelix.module.data.model.api.request

import com.google.gson.annotations.SerializedName

data class MessageRecipientRequest(
    @SerializedName("eid")
    val eid: String,
    @SerializedName("type")
    val type: String,
)
