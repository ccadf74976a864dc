package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/**
 * An integrated app. [name] and [Entry.label] map locale tags such as "en-US" to texts.
 */
data class ApplicationResponse(
    @SerializedName("eid")
    val eid: String = "",
    @SerializedName("name")
    val name: Map<String, String>? = null,
    @SerializedName("local_name")
    val localName: String? = null,
    @SerializedName("entries")
    val entries: List<Entry>? = null,
) {
    data class Entry(
        @SerializedName("position")
        val position: String? = null,
        @SerializedName("label")
        val label: Map<String, String>? = null,
        @SerializedName("url")
        val url: String? = null,
    )
}
