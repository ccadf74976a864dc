package com.vallelix.feature.search.global

/**
 * The target of a tapped search result.
 */
data class SearchNavigation(
    val eid: String,
    val type: SearchItemUiModel.SearchItemType,
)
