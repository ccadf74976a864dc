/*
 * AnalyticsWrapper logs a SimpleEvent as its name, then its arguments.
 */
package com.vallelix.usecase.kvi

/**
 * An analytics event.
 */
sealed class Event {

    data class SimpleEvent(
        val eventName: String,
        val arguments: Map<String, String>
    ) : Event()
}
