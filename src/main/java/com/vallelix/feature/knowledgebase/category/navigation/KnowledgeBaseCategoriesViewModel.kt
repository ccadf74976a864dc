/*
 * Entry points for the categories screen. Each public method posts one action, and stateReducer
 * folds every result into KnowledgeBaseCategoriesState, starting from the default state. Because
 * fetches only fill the repository, lists appear only for an eid the screen has also subscribed
 * to.
 */
package com.vallelix.feature.knowledgebase.category.navigation

import com.vallelix.ui.models.KnowledgeBaseCategoryUIModel
import com.vallelix.viewmodel.coroutines.CoViewModel
import com.vallelix.viewmodel.rx.OneShot
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * Hilt creates this view model with the interactor injected.
 */
@HiltViewModel
class KnowledgeBaseCategoriesViewModel @Inject constructor(
    interactor: KnowledgeBaseCategoriesInteractor,
) : CoViewModel<KnowledgeBaseCategoriesAction, KnowledgeBaseCategoriesResult, KnowledgeBaseCategoriesState>(interactor) {

    /**
     * Starts with isLoading true, so loadingState shows the placeholder even before the first
     * fetch starts.
     */
    override fun getDefaultState() = KnowledgeBaseCategoriesState(
        isLoading = true,
        hasMore = false,
        knowledgeBaseCategories = emptyList(),
        expandedCategory = null,
        isLoadingPages = false,
        knowledgeBasePages = emptyList(),
        error = OneShot.empty(),
    )

    /**
     * Each result only copies the previous state. Because the when is the lambda's value, a new
     * result type without a branch stops compilation. An error is wrapped in a new OneShot and
     * replaces any earlier one.
     */
    override fun stateReducer() = { prevState: KnowledgeBaseCategoriesState, result: KnowledgeBaseCategoriesResult ->
        when (result) {
            // Only the flag changes here; the list itself changes on CategoriesUpdated, which may
            // arrive before or after the finished marker.
            KnowledgeBaseCategoriesResult.CategoriesLoadingStarted -> prevState.copy(isLoading = true)
            is KnowledgeBaseCategoriesResult.CategoriesLoadingFinished -> prevState.copy(isLoading = false, hasMore = result.hasMore)
            is KnowledgeBaseCategoriesResult.CategoriesUpdated -> prevState.copy(knowledgeBaseCategories = result.categories)
            // Pages loading has its own flag, separate from isLoading, so loadingState ignores it.
            KnowledgeBaseCategoriesResult.PagesLoadingStarted -> prevState.copy(isLoadingPages = true)
            KnowledgeBaseCategoriesResult.PagesLoadingFinished -> prevState.copy(isLoadingPages = false)
            is KnowledgeBaseCategoriesResult.PagesUpdated -> prevState.copy(knowledgeBasePages = result.pages)
            is KnowledgeBaseCategoriesResult.ExpandedCategoryChanged -> prevState.copy(expandedCategory = result.category)
            is KnowledgeBaseCategoriesResult.Error -> prevState.copy(error = OneShot(result.error))
        }
    }

    /**
     * Pages are neither cleared nor fetched here; the caller must subscribe and fetch for the new
     * category.
     */
    fun setExpandedCategory(knowledgeBaseCategory: KnowledgeBaseCategoryUIModel?) {
        postAction(KnowledgeBaseCategoriesAction.SetExpandedCategory(knowledgeBaseCategory))
    }

    /**
     * Categories come in pages of 20, so the next offset is the number already loaded.
     */
    fun fetchCategories(eid: String, offset: Int) {
        postAction(KnowledgeBaseCategoriesAction.FetchCategories(eid, offset))
    }

    /**
     * Subscribes to the stored sub-categories of this parent.
     */
    fun subscribeToCategoriesData(eid: String) {
        postAction(KnowledgeBaseCategoriesAction.SubscribeToCategories(eid))
    }

    /**
     * Subscribes to a category's pages, not to categories.
     */
    fun subscribeToData(eid: String) {
        postAction(KnowledgeBaseCategoriesAction.SubscribeToPages(eid))
    }

    /**
     * limit and sortOrder pass unchanged to the pages use case.
     */
    fun fetchPages(eid: String, offset: Int, limit: Int, sortOrder: String) {
        postAction(KnowledgeBaseCategoriesAction.FetchPages(eid, offset, limit, sortOrder))
    }
}
