package com.vallelix.ui.compose.theme

import androidx.compose.ui.graphics.Color

/**
 * The colours of the design system that the screens read through VallelixTheme.colorScheme.
 */
data class VallelixColorScheme(
    val bgSecondary: Color = Color(0xFFF9FAFB),
    val bgTertiaryAlt: Color = Color(0xFFF2F4F7),
    val textPrimary: Color = Color(0xFF101828),
    val textSecondary: Color = Color(0xFF344054),
    val textTertiary: Color = Color(0xFF475467),
    val utilityGray500: Color = Color(0xFF667085),
)
