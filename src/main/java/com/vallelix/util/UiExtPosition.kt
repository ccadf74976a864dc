package com.vallelix.util

/**
 * Holds the sides that the inset helpers of UiExt.kt apply (the file's functions compile into
 * UiExtKt, so this name is free).
 */
object UiExt {

    enum class Position {
        ALL,
        TOP,
        TOP_ONLY,
        BOTTOM,
        BOTTOM_ONLY,
        HORIZONTAL,
    }
}
