package com.vallelix.module.data.model.api.request

import com.google.gson.annotations.SerializedName

/**
 * A stored attachment or finished upload, referenced by its id.
 */
data class MessageAttachmentRequest(
    @SerializedName("uuid")
    val uuid: String,
)
