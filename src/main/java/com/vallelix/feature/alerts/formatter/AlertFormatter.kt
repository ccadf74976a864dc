/*
 * Turns an alert response into display text by choosing a formatter for its alert type. If the
 * chosen formatter yields nothing usable, a generic unknown-alert string is used instead. A new
 * formatter is built on every call, so no formatter keeps state between alerts. Each such fallback
 * is reported through the logger with the alert's id, type and embedded message type.
 */
package com.vallelix.feature.alerts.formatter

import android.content.Context
import android.text.SpannableString
import com.vallelix.module.data.model.api.response.AlertResponse
import com.vallelix.module.data.model.api.response.AlertResponse.AlertType.*
import com.vallelix.storage.IDBHandler
import com.vallelix.util.Logger
import com.vallelix.util.SpannableStringFormatter

class AlertFormatter(
    private val spannableStringFormatter: SpannableStringFormatter,
    private val applicationContext: Context,
    private val logger: Logger,
    private val alertsStringProvider: AlertsStringProvider,
    private val dbHandler: IDBHandler
) {

    fun format(alert: AlertResponse): SpannableString {
        // Listed types go to their own formatter, and every other type goes to
        // CommonAlertsFormatter. Several types can share one formatter, for example all six task
        // types.
        val alertText = when (alert.alertType) {
            EVENT_REMINDER_NOTIFICATION -> EventReminderAlertFormatter(
                EventReminderAlertMapper(applicationContext),
                spannableStringFormatter
            ).getAlertText(alert)
            SCHEDULED_NEWS_PUBLISHED -> ScheduledNewsAlertFormatter(
                spannableStringFormatter,
                applicationContext
            ).getAlertText(alert)
            DUPLICATED_NEWS_SUCCESS, DUPLICATED_NEWS_FAILED -> DuplicatedNewsAlertFormatter(
                spannableStringFormatter,
                applicationContext
            ).getAlertText(alert)
            TASK_CREATED, TASK_COMPLETED, TASK_OVERDUE_REMINDER, TASK_OVERDUE,
            TASK_UPDATED_BY_NON_AUTHOR, TASK_DELETED_BY_NON_AUTHOR
            -> TaskAlertFormatter(
                spannableStringFormatter,
                applicationContext,
                dbHandler,
                logger
            ).getAlertText(alert)
            JOURNEY_PARTICIPANT_ENROLLED, JOURNEY_FAILED_TO_LAUNCH
            -> JourneysAlertFormatter(
                spannableStringFormatter,
                applicationContext,
            ).getAlertText(alert)
            NEW_REPLY_IN_UPDATE, NEW_REPLY_IN_THREAD -> CommentRepliesAlertFormatter(
                spannableStringFormatter,
                alertsStringProvider,
                applicationContext,
                logger
            ).getAlertText(alert)
            else -> CommonAlertsFormatter().getAlertText(applicationContext, alert)
        }

        // Null and whitespace-only text both count as failure. For example, a reply alert with no
        // originators gets null from CommentRepliesAlertFormatter and ends here.
        if (alertText == null || alertText.isBlank()) {
            logUnknownAlert(alert)

            // The fallback string id comes from the provider and is resolved against the
            // application context.
            val alertTextId = alertsStringProvider.getUnknownAlertId()
            return SpannableString(applicationContext.getString(alertTextId))
        }

        return alertText
    }

    private fun logUnknownAlert(response: AlertResponse) {
        // This is null when the embedded data or message is missing, and the report then shows it
        // as null.
        val messageType = response.embedded?.message?.messageType

        logger.report(
            "Unsupported alert. " +
                    "EID: ${response.eid}, " +
                    "type: ${response.alertType}, " +
                    "Emb. message type: $messageType"
        )
    }
}
