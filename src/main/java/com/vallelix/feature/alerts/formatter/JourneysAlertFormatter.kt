/*
 * Chooses a template by the two journey alert types and fills it with the embedded journey's title
 * in bold; any other type, or an alert without a journey title, gives null.
 */
package com.vallelix.feature.alerts.formatter

import android.content.Context
import android.text.SpannableString
import com.vallelix.extensions.toBold
import com.vallelix.module.data.model.api.response.AlertResponse
import com.vallelix.module.data.model.api.response.AlertResponse.AlertType.JOURNEY_FAILED_TO_LAUNCH
import com.vallelix.module.data.model.api.response.AlertResponse.AlertType.JOURNEY_PARTICIPANT_ENROLLED
import com.vallelix.util.SpannableStringFormatter
import nl.vallelix.bidfood.R

/**
 * Text of the JOURNEY_PARTICIPANT_ENROLLED and JOURNEY_FAILED_TO_LAUNCH alerts: the bold journey
 * title.
 */
class JourneysAlertFormatter(
    private val spannableStringFormatter: SpannableStringFormatter,
    private val context: Context,
) {

    fun getAlertText(alert: AlertResponse): SpannableString? {
        // Other alert types return null right away, before the journey is read.
        val templateId = when (alert.alertType) {
            JOURNEY_PARTICIPANT_ENROLLED -> R.string.NOTIFICATION_ALERT_JOURNEY_PARTICIPANT_ENROLLED
            JOURNEY_FAILED_TO_LAUNCH -> R.string.NOTIFICATION_ALERT_JOURNEY_FAILED_TO_LAUNCH
            else -> return null
        }
        // The title comes from the embedded journey, not the message, and nothing replaces it when
        // it is missing.
        val title = alert.embedded?.journey?.title ?: return null
        return spannableStringFormatter.formatSpannableString(context.getString(templateId), title.toBold())
    }
}
