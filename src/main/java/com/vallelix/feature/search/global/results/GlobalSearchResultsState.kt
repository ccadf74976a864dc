package com.vallelix.feature.search.global.results

import com.vallelix.feature.search.global.SearchItemUiModel
import com.vallelix.feature.search.global.SearchNavigation
import com.vallelix.ui.state.UiStateWithId
import com.vallelix.viewmodel.rx.OneShot

/**
 * The results of the current query, grouped by item type in the order they first appear.
 */
data class GlobalSearchResultsState(
    val query: String?,
    val isLoading: Boolean,
    val results: Map<SearchItemUiModel.SearchItemType, List<SearchItemUiModel>>,
    val navigateTo: OneShot<SearchNavigation?>,
    val error: OneShot<Throwable?>,
) : UiStateWithId()
