package com.vallelix.ui.models

/**
 * A knowledge-base page as a tile or a row in a page list.
 */
data class CustomPageTileUiModel(
    val eid: String,
    val headerImageUrl: String?,
    val title: String,
    val body: String,
)
