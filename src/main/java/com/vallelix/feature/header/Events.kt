package com.vallelix.feature.header

/**
 * Which picker the screen opens for the cover image.
 */
enum class Events {
    CAPTURE_HEADER_IMAGE,
    SELECT_HEADER_IMAGE,
}
