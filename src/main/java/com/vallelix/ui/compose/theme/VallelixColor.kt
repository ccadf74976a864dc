/*
 * Holds the built-in brand colours as constants and packs the primary scale into a
 * BrandPrimaryColors.
 */
package com.vallelix.ui.compose.theme

import androidx.compose.ui.graphics.Color

/**
 * The app's built-in brand palette, used where a network defines no colours of its own.
 */
object VallelixColor {

    /**
     * The primary scale; defaultBrandPrimaryColors passes each constant to the same-numbered field
     * of BrandPrimaryColors.
     */
    val colorsBrandPrimary25 = Color(0xFFF5F8FF)
    val colorsBrandPrimary50 = Color(0xFFEFF4FF)
    val colorsBrandPrimary100 = Color(0xFFD1E0FF)
    val colorsBrandPrimary200 = Color(0xFFB2CCFF)
    val colorsBrandPrimary300 = Color(0xFF84ADFF)
    val colorsBrandPrimary400 = Color(0xFF528BFF)
    val colorsBrandPrimary500 = Color(0xFF2970FF)
    val colorsBrandPrimary600 = Color(0xFF155EEF)
    val colorsBrandPrimary700 = Color(0xFF004EEB)
    val colorsBrandPrimary800 = Color(0xFF0040C1)
    val colorsBrandPrimary900 = Color(0xFF00359E)
    val colorsBrandPrimary950 = Color(0xFF002266)

    /**
     * The only secondary shade here; defaultBrandPrimaryColors does not use it.
     */
    val colorsBrandSecondary500 = Color(0xFFF79009)

    /**
     * Returns a new BrandPrimaryColors on each call, mapping colorsBrandPrimaryN to
     * colorBrandPrimaryN for all twelve steps; a new step has to be added both to the data class
     * and to this builder.
     */
    fun defaultBrandPrimaryColors(): BrandPrimaryColors = BrandPrimaryColors(
        colorBrandPrimary25 = colorsBrandPrimary25,
        colorBrandPrimary50 = colorsBrandPrimary50,
        colorBrandPrimary100 = colorsBrandPrimary100,
        colorBrandPrimary200 = colorsBrandPrimary200,
        colorBrandPrimary300 = colorsBrandPrimary300,
        colorBrandPrimary400 = colorsBrandPrimary400,
        colorBrandPrimary500 = colorsBrandPrimary500,
        colorBrandPrimary600 = colorsBrandPrimary600,
        colorBrandPrimary700 = colorsBrandPrimary700,
        colorBrandPrimary800 = colorsBrandPrimary800,
        colorBrandPrimary900 = colorsBrandPrimary900,
        colorBrandPrimary950 = colorsBrandPrimary950
    )
}
