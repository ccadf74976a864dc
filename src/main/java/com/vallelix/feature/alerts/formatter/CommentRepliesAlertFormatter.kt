/*
 * Builds text for the two reply alert types. It picks a string template from the provider by
 * message type and originator count, then fills it with bolded originator names and a body text.
 * Any path that can't fill the template logs the alert id and type, then returns null.
 * AlertFormatter then replaces that null with its unknown-alert text.
 */
package com.vallelix.feature.alerts.formatter

import android.content.Context
import android.text.SpannableString
import com.vallelix.extensions.toBold
import com.vallelix.module.data.model.api.response.AlertResponse
import com.vallelix.module.data.model.api.response.AlertResponse.AlertType.*
import com.vallelix.util.Logger
import com.vallelix.util.SpannableStringFormatter

internal class CommentRepliesAlertFormatter(
    private val spannableStringFormatter: SpannableStringFormatter,
    private val provider: AlertsStringProvider,
    private val context: Context,
    private val logger: Logger,
) {

    /**
     * Creates the text to display for the comment-replies alerts or returns
     * null if the provided [alert] is not a comment-replies alert or its text can't be built.
     */
    fun getAlertText(alert: AlertResponse): SpannableString? {
        val alertType = alert.alertType
        val alertTextId: Int
        val content: String?

        when (alertType) {
            NEW_REPLY_IN_UPDATE -> {
                val messageType = alert.embedded?.message?.messageType
                alertTextId = provider
                    .getReplyInUpdateId(messageType, alert.numOriginators)
                // Zero is not a valid resource id, so the alert is given up here before getString
                // is called.
                if (alertTextId == 0) {
                    return null
                }
                // For replies in an update, the text quotes the updated message's body.
                content =
                    alert.embedded?.message?.body
            }
            NEW_REPLY_IN_THREAD -> {
                alertTextId = provider.getReplyInThreadId(alert.numOriginators)
                if (alertTextId == 0) return null
                // For replies in a thread, the text quotes the parent comment's body, not the
                // reply itself.
                content =
                    alert.embedded?.comment?.embedded?.parentComment?.body
            }
            else -> {
                return null
            }
        }

        val template = context.resources.getString(alertTextId)
        val originators = alert.embedded?.originators
        val firstOriginator = originators?.getOrNull(0)?.fullName
        val secondOriginator = originators?.getOrNull(1)?.fullName
        // This is null when there is no originator list at all; that case and an empty list both
        // end in the same branch below.
        val size = originators?.size

        // Missing content fails first, whatever the number of originators.
        return if (content.isNullOrEmpty()) {
            logger.report("Content is null or empty first=$firstOriginator, second=$secondOriginator, originators count=$size content=$content, alertEid=${alert.eid}, alertType=${alert.alertType}")
            null
        } else when (size) {
            1 -> {
                if (!firstOriginator.isNullOrEmpty()) {
                    // With one originator, the template takes the bolded name followed by the
                    // content.
                    spannableStringFormatter.formatSpannableString(
                        template,
                        firstOriginator.toBold(),
                        content
                    )
                } else {
                    logger.report("Originators size is 1, but full name is null or empty: first=$firstOriginator, alertEid=${alert.eid}, alertType=${alert.alertType}")
                    null
                }
            }

            2 -> {
                if (!firstOriginator.isNullOrEmpty() && !secondOriginator.isNullOrEmpty()) {
                    // Both names must be present. If either is missing the alert is dropped rather
                    // than shown with one name.
                    spannableStringFormatter.formatSpannableString(
                        template,
                        firstOriginator.toBold(),
                        secondOriginator.toBold(),
                        content
                    )
                } else {
                    logger.report("Originators size is 2, but originator full names are null or empty:first=$firstOriginator, second=$secondOriginator, alertEid=${alert.eid}, alertType=${alert.alertType}")
                    null
                }
            }

            // An alert without originators cannot fill any template, so only a report is made.
            0, null -> {
                logger.report("Alert originators is null or empty: alertEid=${alert.eid}, originators=$originators, alertType=${alert.alertType}")
                null
            }

            else -> {
                // With three or more originators, only the first is named and the rest are
                // counted. For example, four originators fill the template with the first name and
                // "3".
                if (!firstOriginator.isNullOrEmpty()) {
                    spannableStringFormatter.formatSpannableString(
                        template,
                        firstOriginator.toBold(),
                        (size - 1).toString(),
                        content
                    )
                } else {
                    logger.report("Alert originators full name is null or empty: alertEid=${alert.eid}, originators=$originators, alertType=${alert.alertType}")
                    null
                }
            }
        }
    }
}
