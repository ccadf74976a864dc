/*
 * Turns the theme colors from the network response into Compose colors. Every value is paired with
 * the matching built-in VallelixColor default.
 */
package com.vallelix.ui.models.mappers

import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.ui.compose.theme.BrandPrimaryColors
import com.vallelix.ui.compose.theme.VallelixColor
import com.vallelix.util.ColorUtil

/**
 * Holds no state, so one instance can serve any number of calls.
 */
class ThemeMappers {

    /**
     * When spectrum is null, the whole default palette is returned. Otherwise each of the twelve
     * shades, from 25 to 950, is passed on its own to ColorUtil.parseComposeColor together with
     * the default of the same shade.
     */
    fun mapBrandPrimaryColors(mainColors: NetworkResponse.ThemePropertiesResponse.MainColorsResponse) =
        mainColors.spectrum?.run {
            // The shades are read from the spectrum object, the receiver of run.
            BrandPrimaryColors(
                colorBrandPrimary25 = ColorUtil.parseComposeColor(colorBrandPrimary25, VallelixColor.colorsBrandPrimary25),
                colorBrandPrimary50 = ColorUtil.parseComposeColor(colorBrandPrimary50, VallelixColor.colorsBrandPrimary50),
                colorBrandPrimary100 = ColorUtil.parseComposeColor(colorBrandPrimary100, VallelixColor.colorsBrandPrimary100),
                colorBrandPrimary200 = ColorUtil.parseComposeColor(colorBrandPrimary200, VallelixColor.colorsBrandPrimary200),
                colorBrandPrimary300 = ColorUtil.parseComposeColor(colorBrandPrimary300, VallelixColor.colorsBrandPrimary300),
                colorBrandPrimary400 = ColorUtil.parseComposeColor(colorBrandPrimary400, VallelixColor.colorsBrandPrimary400),
                colorBrandPrimary500 = ColorUtil.parseComposeColor(colorBrandPrimary500, VallelixColor.colorsBrandPrimary500),
                colorBrandPrimary600 = ColorUtil.parseComposeColor(colorBrandPrimary600, VallelixColor.colorsBrandPrimary600),
                colorBrandPrimary700 = ColorUtil.parseComposeColor(colorBrandPrimary700, VallelixColor.colorsBrandPrimary700),
                colorBrandPrimary800 = ColorUtil.parseComposeColor(colorBrandPrimary800, VallelixColor.colorsBrandPrimary800),
                colorBrandPrimary900 = ColorUtil.parseComposeColor(colorBrandPrimary900, VallelixColor.colorsBrandPrimary900),
                colorBrandPrimary950 = ColorUtil.parseComposeColor(colorBrandPrimary950, VallelixColor.colorsBrandPrimary950)
            )
        } ?: VallelixColor.defaultBrandPrimaryColors()

    /**
     * Only one secondary color is mapped, and its default is the brand secondary 500 shade.
     */
    fun mapSecondaryColor(mainColors: NetworkResponse.ThemePropertiesResponse.MainColorsResponse) =
        ColorUtil.parseComposeColor(mainColors.secondary, VallelixColor.colorsBrandSecondary500)
}
