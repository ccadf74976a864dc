/*
 * Reads the tags from the "_embedded" wrapper, giving an empty list when either key is missing.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/**
 * The tags of a network.
 */
data class TagsResponse(
    @SerializedName("_embedded")
    val embedded: Embedded = Embedded(),
) {
    data class Embedded(
        @SerializedName("tags")
        val tags: List<TagResponse> = emptyList(),
    )
}
