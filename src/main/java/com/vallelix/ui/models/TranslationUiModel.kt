package com.vallelix.ui.models

/**
 * The translated texts of a message.
 */
data class TranslationUiModel(
    val title: String?,
    val body: String?
)
