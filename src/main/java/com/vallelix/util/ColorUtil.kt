package com.vallelix.util

import androidx.compose.ui.graphics.Color

object ColorUtil {

    /**
     * Parses "#RRGGBB" or "#AARRGGBB" (the '#' optional); [fallback] when the text is null or not a
     * colour.
     */
    fun parseComposeColor(colorString: String?, fallback: Color): Color {
        if (colorString.isNullOrBlank()) return fallback
        return try {
            Color(android.graphics.Color.parseColor(
                if (colorString.startsWith("#")) colorString else "#$colorString"
            ))
        } catch (e: IllegalArgumentException) {
            fallback
        }
    }
}
