package com.vallelix.api.webservice

import com.google.gson.annotations.SerializedName

/**
 * The answer to an upload or a clone: the eid that a message refers to the file by.
 */
data class UploadResponse(
    @SerializedName("eid")
    val eid: String,
    @SerializedName("url")
    val url: String? = null
)
