/*
 * Builds the display text for a scheduled-news alert by placing the news title, made bold, into a
 * string resource through the shared formatter.
 */
package com.vallelix.feature.alerts.formatter

import android.content.Context
import android.text.SpannableString
import com.vallelix.extensions.toBold
import com.vallelix.module.data.model.api.response.AlertResponse
import com.vallelix.util.SpannableStringFormatter
import nl.vallelix.bidfood.R

/**
 * Text of the SCHEDULED_NEWS_PUBLISHED alert: the bold title of the news that went out.
 */
class ScheduledNewsAlertFormatter(
    private val spannableStringFormatter: SpannableStringFormatter,
    private val context: Context
) {

    fun getAlertText(alert: AlertResponse): SpannableString? {
        // An alert with no embedded message or no title gets null, so it has no text.
        val title = alert.embedded?.message?.title ?: return null
        return spannableStringFormatter.formatSpannableString(
            context.getString(R.string.NOTIFICATION_ALERT_SCHEDULED_NEWS_PUBLISHED),
            title.toBold()
        )
    }
}
