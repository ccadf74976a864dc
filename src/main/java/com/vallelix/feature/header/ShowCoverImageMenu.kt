package com.vallelix.feature.header

/**
 * Asks the screen to show the cover image menu; with a cover set it also offers to remove it.
 */
data class ShowCoverImageMenu(val hasCoverImage: Boolean)
