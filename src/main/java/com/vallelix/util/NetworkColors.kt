package com.vallelix.util

import androidx.annotation.ColorInt

/**
 * The colours of the active network's branding, used for toolbars and system bars.
 */
class NetworkColors private constructor() {

    @ColorInt
    var toolbarBgColor: Int = DEFAULT_TOOLBAR_BG_COLOR

    @ColorInt
    var toolbarFgColor: Int = DEFAULT_TOOLBAR_FG_COLOR

    companion object {
        @ColorInt
        const val DEFAULT_TOOLBAR_BG_COLOR: Int = 0xFFFFFFFF.toInt()

        @ColorInt
        const val DEFAULT_TOOLBAR_FG_COLOR: Int = 0xFF1B1B1F.toInt()

        private val instance = NetworkColors()

        @JvmStatic
        fun getInstance(): NetworkColors = instance
    }
}
