package com.vallelix.extensions

import android.content.Context
import android.text.format.DateUtils
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date

/**
 * The date in the device's zone, e.g. "12 March 2025"; with [withTime] also the time, in the
 * device's 12/24-hour setting.
 */
fun Instant.beautify(context: Context, withTime: Boolean): String {
    var flags = DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
    if (withTime) flags = flags or DateUtils.FORMAT_SHOW_TIME
    return DateUtils.formatDateTime(context, toEpochMilli(), flags)
}

/** The date's local date and time in the device's zone. */
fun Date.toLocalDateTime(): LocalDateTime =
    LocalDateTime.ofInstant(toInstant(), ZoneId.systemDefault())

/** ISO-8601 with the device zone's offset, e.g. "2025-03-12T14:00:00+01:00". */
fun LocalDateTime.toZonedIsoString(): String =
    atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
