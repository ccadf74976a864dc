/*
 * Holds the global search results screen's state. The public methods only post actions to the
 * injected interactor. The reducer folds the interactor's results one at a time into
 * GlobalSearchResultsState, starting from no query, not loading and no results. Navigation targets
 * and errors go into OneShot fields rather than plain values.
 */
package com.vallelix.feature.search.global.results

import com.vallelix.feature.search.global.SearchItemUiModel
import com.vallelix.viewmodel.coroutines.CoViewModel
import com.vallelix.viewmodel.rx.OneShot
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class GlobalSearchResultsViewModel @Inject constructor(
    interactor: GlobalSearchResultsInteractor,
) : CoViewModel<GlobalSearchResultsAction, GlobalSearchResultsResult, GlobalSearchResultsState>(interactor) {

    override fun getDefaultState() = GlobalSearchResultsState(
        query = null,
        isLoading = false,
        results = emptyMap(),
        navigateTo = OneShot.empty(),
        error = OneShot.empty(),
    )

    /**
     * groupBy keeps types in the order they first appear and keeps the item order within each
     * type, so a list [A1, B1, A2] becomes {A: [A1, A2], B: [B1]}.
     */
    override fun stateReducer() = { prevState: GlobalSearchResultsState, result: GlobalSearchResultsResult ->
        when (result) {
            // A new query drops the results of the previous one.
            is GlobalSearchResultsResult.QueryChanged -> prevState.copy(query = result.query, results = emptyMap(), isLoading = false)
            GlobalSearchResultsResult.LoadingStarted -> prevState.copy(isLoading = true)
            GlobalSearchResultsResult.LoadingFinished -> prevState.copy(isLoading = false)
            is GlobalSearchResultsResult.ResultsUpdated -> prevState.copy(results = result.results.groupBy { it.type })
            is GlobalSearchResultsResult.Navigate -> prevState.copy(navigateTo = OneShot(result.searchNavigation))
            is GlobalSearchResultsResult.Error -> prevState.copy(error = OneShot(result.error))
        }
    }

    /** Searches for [query] while it is being typed. */
    fun changeQuery(query: String) {
        postAction(GlobalSearchResultsAction.ChangeQuery(query))
    }

    /** Searches for [query]; null or blank clears the results. */
    fun submitQuery(query: String?) {
        postAction(GlobalSearchResultsAction.SubmitQuery(query))
    }

    fun onResultClicked(item: SearchItemUiModel) {
        postAction(GlobalSearchResultsAction.ResultClicked(item))
    }
}
