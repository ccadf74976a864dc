package com.vallelix.feature.compose.composerbar

/**
 * The text formats that the composer bar offers.
 */
enum class TextFormatItemType {
    BOLD,
    ITALIC,
    UNDERLINE,
    BULLET_LIST,
    NUMBERED_LIST,
    LINK,
}
