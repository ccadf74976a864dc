/*
 * Returns knowledge-base categories as one flat list. A tree can be rebuilt by matching each
 * parentCategoryEID to another category's eid.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/**
 * embedded is null when the key is absent, which leaves no list at all rather than an empty one.
 */
data class KnowledgeBaseCategoriesResponse(
    @SerializedName("_embedded")
    val embedded: Embedded? = null,
) {
    /**
     * categories defaults to an empty list when the key is missing.
     */
    data class Embedded(
        @SerializedName("categories")
        val categories: List<KnowledgeBaseCategory> = emptyList(),
    ) {
        /**
         * The counts default to 0. The embedded field here is typed by the nested
         * KnowledgeBaseCategory.Embedded, not the enclosing Embedded, because the class's own
         * nested type wins name lookup.
         */
        data class KnowledgeBaseCategory(
            @SerializedName("eid")
            val eid: String = "",
            @SerializedName("parent_category_eid")
            val parentCategoryEID: String? = null,
            @SerializedName("title")
            val title: String = "",
            @SerializedName("description")
            val description: String? = null,
            @SerializedName("icon_color")
            val iconColor: String? = null,
            @SerializedName("icon_name")
            val iconName: String? = null,
            @SerializedName("header_background_url")
            val headerBackgroundUrl: String? = null,
            @SerializedName("num_articles")
            val numArticles: Int = 0,
            @SerializedName("num_subcategories")
            val numSubcategories: Int = 0,
            @SerializedName("num_sub_articles")
            val numSubArticles: Int = 0,
            @SerializedName("num_audiences")
            val numAudiences: Int = 0,
            @SerializedName("_embedded")
            val embedded: Embedded? = null,
        ) {
            /**
             * Holds the groups attached to the category; the list is null when absent.
             */
            data class Embedded(
                @SerializedName("groups")
                val groups: List<GroupResponse>? = null,
            )
        }
    }
}
