package com.vallelix.feature.alerts.formatter

import android.content.Context
import com.vallelix.module.data.model.api.response.AlertResponse
import nl.vallelix.bidfood.R

/**
 * Reads an event reminder alert into the template and the pieces that fill it: the event title
 * and how long before the start the reminder fires ("1 hour", "2 days").
 */
class EventReminderAlertMapper(private val context: Context) {

    /**
     * Null when the alert carries no event title. Without minutesBefore the "starts soon" template
     * is used and timeBefore is null.
     */
    fun map(alert: AlertResponse): EventReminder? {
        val eventTitle = alert.embedded?.message?.title ?: return null
        val minutesBefore = alert.minutesBefore
            ?: return EventReminder(context.getString(R.string.NOTIFICATION_ALERT_EVENT_REMINDER_SOON), eventTitle, null)
        val resources = context.resources
        val timeBefore = when {
            minutesBefore > 0 && minutesBefore % MINUTES_PER_DAY == 0 -> (minutesBefore / MINUTES_PER_DAY).let {
                resources.getQuantityString(R.plurals.ALERT_EVENT_REMINDER_DAYS, it, it)
            }
            minutesBefore > 0 && minutesBefore % MINUTES_PER_HOUR == 0 -> (minutesBefore / MINUTES_PER_HOUR).let {
                resources.getQuantityString(R.plurals.ALERT_EVENT_REMINDER_HOURS, it, it)
            }
            else -> resources.getQuantityString(R.plurals.ALERT_EVENT_REMINDER_MINUTES, minutesBefore, minutesBefore)
        }
        return EventReminder(context.getString(R.string.NOTIFICATION_ALERT_EVENT_REMINDER), eventTitle, timeBefore)
    }

    data class EventReminder(
        val template: String,
        val eventTitle: String,
        val timeBefore: String?
    )

    companion object {
        private const val MINUTES_PER_HOUR = 60
        private const val MINUTES_PER_DAY = 1440
    }
}
