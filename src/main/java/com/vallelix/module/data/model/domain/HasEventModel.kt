package com.vallelix.module.data.model.domain

import java.time.ZonedDateTime

/**
 * Event data of a message: its time span, the all-day and cancelled flags, the responses and the
 * location.
 */
interface HasEventModel {
    val startDate: ZonedDateTime
    val endDate: ZonedDateTime
    val isAllDay: Boolean
    val isCancelled: Boolean
    /**
     * Holds a count for each kind of answer; the current user's own answer is response, which may
     * be null.
     */
    val respondersCount: Map<EventResponse, Int>
    val response: EventResponse?
    val audience: List<UserModel>
    val location: LocationModel

    enum class EventResponse(val value: String) {
        ATTEND("attend"),
        MAYBE("maybe"),
        NOT_ATTEND("not_attend");

        companion object {
            /**
             * A null or unrecognized value gives null, not a default answer.
             */
            fun fromString(value: String?): EventResponse? = entries.find { it.value == value }
        }
    }
}
