package com.vallelix.ui.models

/**
 * The comment and reaction bar of a tile. count is the number the bar shows next to the
 * reactions; a tile may replace it (readers, attendees, votes) or clear it (null).
 */
data class InteractionsUiModel(
    val numComments: Int,
    val numReactions: Int,
    val hasReacted: Boolean,
    val canComment: Boolean,
    val canReact: Boolean,
    val count: Int?
)
