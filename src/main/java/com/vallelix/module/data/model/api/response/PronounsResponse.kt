package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/**
 * The pronouns a network offers; users pick one by its key.
 */
data class PronounsResponse(
    @SerializedName("options")
    val options: List<Options> = emptyList(),
) {
    data class Options(
        @SerializedName("key")
        val key: String = "",
        @SerializedName("label")
        val label: String = "",
    )
}
