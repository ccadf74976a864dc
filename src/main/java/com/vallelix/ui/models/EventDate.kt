package com.vallelix.ui.models

/**
 * The date block of an event tile: one day, or a start and end day.
 */
sealed class EventDate {
    data class Simple(
        val month: String,
        val day: String,
        val time: String,
        val contentDescription: String
    ) : EventDate()

    data class Multi(
        val start: String,
        val end: String,
        val time: String,
        val contentDescription: String
    ) : EventDate()
}
