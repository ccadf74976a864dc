package com.vallelix.ui.models

/**
 * A knowledge-base category as the category lists show it.
 */
data class KnowledgeBaseCategoryUIModel(
    val eid: String,
    val parentCategoryEid: String?,
    val title: String,
    val description: String?,
    val numArticles: Int,
    val numSubCategories: Int,
)
