package com.vallelix.ui.models

import androidx.compose.ui.text.AnnotatedString

/**
 * The line above a tile that says who posted or commented.
 */
data class Bubble(
    val text: String,
    val annotatedText: AnnotatedString
)
