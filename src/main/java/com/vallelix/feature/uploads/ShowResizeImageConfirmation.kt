package com.vallelix.feature.uploads

/**
 * Asks the user to shrink the images in [uris], which are over the size limit.
 */
data class ShowResizeImageConfirmation(
    val uris: List<String>,
    val maxFileSizeMB: Int,
    val shouldDeleteImage: Boolean,
)
