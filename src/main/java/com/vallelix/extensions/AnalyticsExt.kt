package com.vallelix.extensions

import com.vallelix.usecase.kvi.AnalyticsWrapper
import com.vallelix.usecase.kvi.Event

/**
 * Logs [eventName] with the screen level it happened on.
 */
fun AnalyticsWrapper.sendEventWithLevel(eventName: String, level: String) {
    logEvent(Event.SimpleEvent(eventName, mapOf("Level" to level)))
}
