package com.vallelix.module.data.model.domain

/**
 * The entry point of an integrated app: the app it belongs to and the URL it opens.
 */
data class AppEntry(
    val appEid: String,
    val url: String?
)
