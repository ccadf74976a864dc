/*
 * Defines the user actions fed to the results interactor: typing, submitting a possibly null query
 * and tapping a result.
 */
package com.vallelix.feature.search.global.results

import com.vallelix.feature.search.global.SearchItemUiModel

sealed class GlobalSearchResultsAction {
    data class ChangeQuery(val query: String) : GlobalSearchResultsAction()
    data class SubmitQuery(val query: String?) : GlobalSearchResultsAction()
    data class ResultClicked(val item: SearchItemUiModel) : GlobalSearchResultsAction()
}
