/*
 * Returns knowledge-base pages in a list under _embedded.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/**
 * embedded is null when the key is absent.
 */
data class KnowledgeBasePagesResponse(
    @SerializedName("_embedded")
    val embedded: Embedded? = null,
) {
    /**
     * pages defaults to an empty list.
     */
    data class Embedded(
        @SerializedName("pages")
        val pages: List<KnowledgeBasePage> = emptyList(),
    ) {
        /**
         * Only eid is non-null; title, body and header image may be missing.
         */
        data class KnowledgeBasePage(
            @SerializedName("eid")
            val eid: String = "",
            @SerializedName("title")
            val title: String? = null,
            @SerializedName("body")
            val body: String? = null,
            @SerializedName("header_image_url")
            val headerImageUrl: String? = null,
        )
    }
}
