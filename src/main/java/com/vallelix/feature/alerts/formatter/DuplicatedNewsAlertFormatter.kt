/*
 * Chooses a template by the two duplicated-news alert types and fills it with the message title in
 * bold; any other type, or a missing title, gives null.
 */
package com.vallelix.feature.alerts.formatter

import android.content.Context
import android.text.SpannableString
import com.vallelix.extensions.toBold
import com.vallelix.module.data.model.api.response.AlertResponse
import com.vallelix.module.data.model.api.response.AlertResponse.AlertType.DUPLICATED_NEWS_FAILED
import com.vallelix.module.data.model.api.response.AlertResponse.AlertType.DUPLICATED_NEWS_SUCCESS
import com.vallelix.util.SpannableStringFormatter
import nl.vallelix.bidfood.R

/**
 * Text of the DUPLICATED_NEWS_SUCCESS and DUPLICATED_NEWS_FAILED alerts: the bold title of the
 * news that was (or could not be) duplicated.
 */
class DuplicatedNewsAlertFormatter(
    private val spannableStringFormatter: SpannableStringFormatter,
    private val context: Context
) {

    fun getAlertText(alert: AlertResponse): SpannableString? {
        // The when returns from the function for any other type, so the template id is always one
        // of these two.
        val templateId = when (alert.alertType) {
            DUPLICATED_NEWS_SUCCESS -> R.string.NOTIFICATION_ALERT_DUPLICATED_NEWS_SUCCESS
            DUPLICATED_NEWS_FAILED -> R.string.NOTIFICATION_ALERT_DUPLICATED_NEWS_FAILED
            else -> return null
        }
        // Only the title is used; unlike CommonAlertsFormatter, there is no fallback to the
        // message body.
        val title = alert.embedded?.message?.title ?: return null
        return spannableStringFormatter.formatSpannableString(context.getString(templateId), title.toBold())
    }
}
