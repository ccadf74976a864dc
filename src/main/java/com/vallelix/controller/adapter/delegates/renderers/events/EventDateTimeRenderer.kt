package com.vallelix.controller.adapter.delegates.renderers.events

/**
 * Renders the date and time fields of an event; [EventDateTimeType] names which of the four
 * fields a picker edits.
 */
class EventDateTimeRenderer {

    enum class EventDateTimeType {
        START_DATE,
        START_TIME,
        END_DATE,
        END_TIME,
    }
}
