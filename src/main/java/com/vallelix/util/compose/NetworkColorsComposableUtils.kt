package com.vallelix.util.compose

import androidx.compose.ui.graphics.Color
import com.vallelix.util.NetworkColors

/**
 * The network's toolbar colours ([NetworkColors]) as Compose colours.
 */
object NetworkColorsComposableUtils {

    val toolbarBgColor: Color
        get() = Color(NetworkColors.getInstance().toolbarBgColor)

    val toolbarFgColor: Color
        get() = Color(NetworkColors.getInstance().toolbarFgColor)
}
