package com.vallelix.feature.knowledgebase.category.navigation

import com.vallelix.feature.knowledgebase.components.common.LoadingViewState
import com.vallelix.ui.models.CustomPageTileUiModel
import com.vallelix.ui.models.KnowledgeBaseCategoryUIModel
import com.vallelix.ui.state.UiStateWithId
import com.vallelix.viewmodel.rx.OneShot

/**
 * The sub-categories of one category, and the pages of the one category that is expanded.
 */
data class KnowledgeBaseCategoriesState(
    val isLoading: Boolean,
    val hasMore: Boolean,
    val knowledgeBaseCategories: List<KnowledgeBaseCategoryUIModel>,
    val expandedCategory: KnowledgeBaseCategoryUIModel?,
    val isLoadingPages: Boolean,
    val knowledgeBasePages: List<CustomPageTileUiModel>,
    val error: OneShot<Throwable?>,
) : UiStateWithId() {

    /**
     * The placeholder shows only while the first categories load.
     */
    val loadingState: LoadingViewState
        get() = if (isLoading && knowledgeBaseCategories.isEmpty()) LoadingViewState.Loading else LoadingViewState.Content
}
