package com.vallelix.extensions

import androidx.compose.foundation.lazy.LazyListState

private const val LOAD_MORE_THRESHOLD = 3

/**
 * True when the list is scrolled to within a few items of its end, nothing is loading and more can
 * be loaded. Callers name the last condition either [hasMore] or [canLoadMore]; the other keeps its
 * default.
 */
fun LazyListState.shouldLoadMore(
    isLoading: Boolean,
    hasMore: Boolean = true,
    canLoadMore: Boolean = true
): Boolean {
    if (isLoading || !hasMore || !canLoadMore) return false
    val totalItems = layoutInfo.totalItemsCount
    val lastVisibleIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: return false
    return lastVisibleIndex >= totalItems - 1 - LOAD_MORE_THRESHOLD
}
