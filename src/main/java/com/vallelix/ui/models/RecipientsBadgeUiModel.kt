package com.vallelix.ui.models

/**
 * The first recipient's name and how many more recipients there are.
 */
data class RecipientsBadgeUiModel(
    val name: String,
    val moreCount: Int
)
