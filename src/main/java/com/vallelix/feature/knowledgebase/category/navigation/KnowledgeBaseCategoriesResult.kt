/*
 * Results of the categories interactor. They cover started and finished markers for categories and
 * pages, updated lists as UI models, the expanded category, and errors.
 */
package com.vallelix.feature.knowledgebase.category.navigation

import com.vallelix.ui.models.CustomPageTileUiModel
import com.vallelix.ui.models.KnowledgeBaseCategoryUIModel

sealed class KnowledgeBaseCategoriesResult {
    data object CategoriesLoadingStarted : KnowledgeBaseCategoriesResult()
    /**
     * hasMore is true only when the last fetched categories page was full.
     */
    data class CategoriesLoadingFinished(val hasMore: Boolean) : KnowledgeBaseCategoriesResult()
    data class CategoriesUpdated(val categories: List<KnowledgeBaseCategoryUIModel>) : KnowledgeBaseCategoriesResult()
    data object PagesLoadingStarted : KnowledgeBaseCategoriesResult()
    /**
     * Carries no hasMore; paging through pages is left to the offsets and limits the caller
     * passes.
     */
    data object PagesLoadingFinished : KnowledgeBaseCategoriesResult()
    data class PagesUpdated(val pages: List<CustomPageTileUiModel>) : KnowledgeBaseCategoriesResult()
    data class ExpandedCategoryChanged(val category: KnowledgeBaseCategoryUIModel?) : KnowledgeBaseCategoriesResult()
    data class Error(val error: Throwable) : KnowledgeBaseCategoriesResult()
}
