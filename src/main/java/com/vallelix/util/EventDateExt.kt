package com.vallelix.util

import java.time.ZonedDateTime

/**
 * True when an event starts and ends on the same day in the start's zone. An all-day event's end is
 * the start of the day after its last day, so it is single-day when it ends one day after its start.
 */
fun isSingleDay(startDate: ZonedDateTime, endDate: ZonedDateTime, isAllDay: Boolean): Boolean {
    val startDay = startDate.toLocalDate()
    val endDay = endDate.withZoneSameInstant(startDate.zone).toLocalDate()
    return if (isAllDay) !endDay.isAfter(startDay.plusDays(1)) else startDay == endDay
}
