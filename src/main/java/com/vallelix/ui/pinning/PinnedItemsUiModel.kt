package com.vallelix.ui.pinning

import com.vallelix.ui.models.Message

/**
 * The pinned row of a timeline: its pages, and whether the page indicator shows.
 */
data class PinnedItemsUiModel(
    val pinnedMessages: List<Message>,
    val tabsVisible: Boolean
)
