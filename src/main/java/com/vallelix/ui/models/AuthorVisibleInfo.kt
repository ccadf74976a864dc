package com.vallelix.ui.models

/**
 * What the author of a news item sees about its reach.
 */
data class AuthorVisibleInfo(
    val acknowledgedBy: String?,
    val readBy: String?,
    val numReaders: Int,
    val numAcknowledged: Int
)
