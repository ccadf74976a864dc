package com.vallelix.ui.compose.theme

import androidx.compose.ui.graphics.Color

/**
 * The twelve shades of a network's primary brand colour, lightest (25) to darkest (950).
 */
data class BrandPrimaryColors(
    val colorBrandPrimary25: Color,
    val colorBrandPrimary50: Color,
    val colorBrandPrimary100: Color,
    val colorBrandPrimary200: Color,
    val colorBrandPrimary300: Color,
    val colorBrandPrimary400: Color,
    val colorBrandPrimary500: Color,
    val colorBrandPrimary600: Color,
    val colorBrandPrimary700: Color,
    val colorBrandPrimary800: Color,
    val colorBrandPrimary900: Color,
    val colorBrandPrimary950: Color
)
