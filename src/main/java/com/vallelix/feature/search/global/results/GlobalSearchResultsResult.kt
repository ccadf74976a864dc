/*
 * Outcomes of global search actions that GlobalSearchResultsViewModel's reducer folds into its
 * state: a new query (null allowed), loading start and end, a fresh result list, a navigation
 * target, or an error.
 */
package com.vallelix.feature.search.global.results

import com.vallelix.feature.search.global.SearchItemUiModel
import com.vallelix.feature.search.global.SearchNavigation

sealed class GlobalSearchResultsResult {
    data class QueryChanged(val query: String?) : GlobalSearchResultsResult()
    data object LoadingStarted : GlobalSearchResultsResult()
    data object LoadingFinished : GlobalSearchResultsResult()
    data class ResultsUpdated(val results: List<SearchItemUiModel>) : GlobalSearchResultsResult()
    data class Navigate(val searchNavigation: SearchNavigation) : GlobalSearchResultsResult()
    data class Error(val error: Throwable) : GlobalSearchResultsResult()
}
