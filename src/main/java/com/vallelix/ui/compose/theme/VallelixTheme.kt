package com.vallelix.ui.compose.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * The design system's values for composables.
 */
object VallelixTheme {
    val colorScheme: VallelixColorScheme = VallelixColorScheme()
    val spacing: VallelixSpacing = VallelixSpacing()
    val typography: VallelixTypography = VallelixTypography()
}

/**
 * Wraps [content] in the app's Material theme.
 */
@Composable
fun VallelixTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
