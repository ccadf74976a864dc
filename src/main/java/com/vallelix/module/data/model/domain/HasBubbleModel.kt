package com.vallelix.module.data.model.domain

/**
 * The bubble of a message, which is null when it has none.
 */
interface HasBubbleModel {
    val bubble: BubbleModel?
}
