package com.vallelix.ui.compose.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp

/**
 * The app's base text style.
 */
val defaultTextStyle: TextStyle = TextStyle(
    fontFamily = FontFamily.Default,
    fontSize = 14.sp,
)
