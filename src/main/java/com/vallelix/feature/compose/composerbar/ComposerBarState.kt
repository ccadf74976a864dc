package com.vallelix.feature.compose.composerbar

/**
 * What the composer bar shows: whether the format items are visible, which of them are on, and
 * whether more attachment items can be added.
 */
data class ComposerBarState(
    val visibleFormatItems: Boolean,
    val formatItems: Map<TextFormatItemType, Boolean>,
    val hasMoreItems: Boolean = false,
)
