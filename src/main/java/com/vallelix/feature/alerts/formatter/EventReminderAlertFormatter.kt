package com.vallelix.feature.alerts.formatter

import android.text.SpannableString
import com.vallelix.extensions.toBold
import com.vallelix.module.data.model.api.response.AlertResponse
import com.vallelix.util.SpannableStringFormatter

/**
 * Text of the EVENT_REMINDER_NOTIFICATION alert: the bold event title and the time before its
 * start.
 */
class EventReminderAlertFormatter(
    private val mapper: EventReminderAlertMapper,
    private val spannableStringFormatter: SpannableStringFormatter
) {

    fun getAlertText(alert: AlertResponse): SpannableString? {
        val reminder = mapper.map(alert) ?: return null
        return spannableStringFormatter.formatSpannableString(
            reminder.template,
            reminder.eventTitle.toBold(),
            reminder.timeBefore
        )
    }
}
