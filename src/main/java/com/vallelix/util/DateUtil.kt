package com.vallelix.util

import android.content.Context
import android.text.format.DateFormat
import android.text.format.DateUtils
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Date
import javax.inject.Inject

/**
 * Date and time texts in the device's locale and 12/24-hour setting.
 */
class DateUtil @Inject constructor(
    @ApplicationContext private val context: Context
) {

    /**
     * How long ago [timeMillis] was, e.g. "5 minutes ago"; "just now" within the last minute.
     */
    fun timeSince(timeMillis: Long): String =
        DateUtils.getRelativeTimeSpanString(
            timeMillis,
            System.currentTimeMillis(),
            DateUtils.MINUTE_IN_MILLIS,
            DateUtils.FORMAT_ABBREV_RELATIVE
        ).toString()

    /**
     * "h:mm a" or "HH:mm", following the device's 12/24-hour setting.
     */
    fun getTimePattern12or24short(): String =
        if (DateFormat.is24HourFormat(context)) PATTERN_24_SHORT else PATTERN_12_SHORT

    /**
     * The date in the locale's short form, e.g. "12/03/2025".
     */
    fun formatDateShort(date: Date): String =
        DateFormat.getDateFormat(context).format(date)

    private companion object {
        const val PATTERN_12_SHORT = "h:mm a"
        const val PATTERN_24_SHORT = "HH:mm"
    }
}
