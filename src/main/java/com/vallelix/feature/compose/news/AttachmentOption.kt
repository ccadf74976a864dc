package com.vallelix.feature.compose.news

/**
 * What the attach menu of the news composer offers.
 */
enum class AttachmentOption {
    CAMERA,
    IMAGE,
    VIDEO,
    FILE,
}
