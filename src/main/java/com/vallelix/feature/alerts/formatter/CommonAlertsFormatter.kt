/*
 * Builds an alert's rich text from its type and embedded data. getAlertText reads the alert's
 * parts once, picks a template id from AlertsStringProvider or a fixed resource according to the
 * type, and fills it through SpannableStringFormatter. countedText chooses between one name, two
 * names, and the first name plus the number of others. format returns null for template id 0 or a
 * missing first argument. Unlisted types and alerts without a type give null.
 */
package com.vallelix.feature.alerts.formatter

import android.content.Context
import android.text.SpannableString
import com.vallelix.extensions.toBold
import com.vallelix.module.data.model.api.response.AlertResponse
import com.vallelix.module.data.model.api.response.AlertResponse.AlertType.*
import com.vallelix.util.SpannableStringFormatter
import nl.vallelix.bidfood.R

/**
 * Text of every alert type that has no formatter of its own, built from the ids that
 * AlertsStringProvider gives for the type. Null when the provider has no text (id 0) or the alert
 * lacks what the text names; the caller then shows the unknown-alert text.
 *
 * Argument order of the templates: the bold originator name(s) first, then the bold content
 * (message title or body, group name).
 */
class CommonAlertsFormatter {

    private val provider = AlertsStringProvider()
    private val spannableStringFormatter = SpannableStringFormatter()

    fun getAlertText(context: Context, alert: AlertResponse): SpannableString? {
        // An alert without a type has no text.
        val alertType = alert.alertType ?: return null
        val embedded = alert.embedded
        val message = embedded?.message
        val messageType = message?.messageType
        val originators = embedded?.originators.orEmpty()
        // Names are made bold here, before formatting, so the templates receive already-styled
        // arguments.
        val firstOriginator = originators.getOrNull(0)?.fullName?.toBold()
        val secondOriginator = originators.getOrNull(1)?.fullName?.toBold()
        // The count is the larger of the server's total and the embedded list's size, so a short
        // embedded list cannot lower it: numOriginators 5 with two embedded originators gives
        // count 5.
        val count = maxOf(alert.numOriginators, originators.size)
        // The message title is preferred; the body is used only when there is no title.
        val content = (message?.title ?: message?.body)?.toBold()
        val group = embedded?.group

        return when (alertType) {
            LIKE -> countedText(context, provider.getLikedId(messageType, count), count, firstOriginator, secondOriginator, content)
            NEW_COMMENT -> countedText(context, provider.getNewCommentId(messageType, count), count, firstOriginator, secondOriginator, content)
            ALSO_COMMENTED -> {
                // A single commenter who wrote the message gets the "also commented on their own" text
                val isAuthor = count == 1 && originators.firstOrNull()?.eid == message?.embedded?.author?.eid
                if (isAuthor) {
                    format(context, provider.getAuthorCommentedId(messageType), firstOriginator, content)
                } else {
                    countedText(context, provider.getAlsoCommentedId(messageType, count), count, firstOriginator, secondOriginator, content)
                }
            }
            MESSAGE_ACTIVITY_COMMENT -> {
                // The name is checked here because this branch calls spannableStringFormatter
                // directly instead of format for a single commenter.
                if (firstOriginator == null) {
                    null
                } else if (count > 1) {
                    // For several commenters the text has the first name and the number of others:
                    // count 4 gives "3".
                    format(context, provider.getActivityCommentOthersId(messageType), firstOriginator, (count - 1).toString(), content)
                } else {
                    // A single commenter uses a plurals resource at quantity 1; id 0 means there
                    // is no text for this message type.
                    val pluralsId = provider.getActivityCommentId(messageType)
                    if (pluralsId == 0) {
                        null
                    } else {
                        spannableStringFormatter.formatSpannableString(
                            context.resources.getQuantityString(pluralsId, 1),
                            firstOriginator,
                            content
                        )
                    }
                }
            }
            MENTION -> format(context, provider.getMentionId(messageType), firstOriginator, content)
            // All event alerts share one lookup keyed by alert type, with the message content as
            // the second argument.
            EVENT_INVITATION, EVENT_CANCELED, EVENT_DETAILS_CHANGED, EVENT_DATE_TIME_CHANGED, EVENT_LOCATION_CHANGED ->
                format(context, provider.getEventId(alertType), firstOriginator, content)
            GROUP_INVITATION, GROUP_INVITATION_ACCEPTATION, GROUP_INVITATION_DECLINATION,
            GROUP_MEMBERSHIP_REQUEST, GROUP_MEMBERSHIP_APPROVAL, GROUP_MEMBERSHIP_DENIAL ->
                format(context, provider.getGroupId(alertType), firstOriginator, group?.name?.toBold())
            ADDED_TO_GROUPS -> {
                // The embedded groups list wins; without it the single group is used, and with
                // neither the alert has no text.
                val groups = embedded?.groups ?: listOfNotNull(group)
                val firstGroup = groups.firstOrNull() ?: return null
                // For several groups the text has the first group's name and the number of the
                // rest (3 groups give "2"); the template depends on the first group's type.
                if (groups.size > 1) {
                    format(
                        context,
                        provider.getAddedToGroupMoreId(firstGroup.groupType),
                        firstOriginator,
                        firstGroup.name.toBold(),
                        (groups.size - 1).toString()
                    )
                } else {
                    format(context, provider.getAddedToGroupId(firstGroup.groupType), firstOriginator, firstGroup.name.toBold())
                }
            }
            REMOVED_FROM_GROUPS -> {
                // The single group is preferred here, the reverse of the ADDED_TO_GROUPS order.
                val removedGroup = group ?: embedded?.groups?.firstOrNull() ?: return null
                format(context, provider.getRemovedFromGroupId(removedGroup.groupType), firstOriginator, removedGroup.name.toBold())
            }
            ALERT_MESSAGE_PIN_CHANGED -> format(context, provider.getPinChangedAlertId(), firstOriginator, content)
            ALERT_MESSAGE_UNPINNED -> format(context, provider.getUnpinnedAlertId(), firstOriginator, content)
            // This template has no originator and takes the content first, so a message with
            // neither title nor body gives null.
            VIDEO_PROCESSING_COMPLETE -> format(context, provider.getVideoProcessedId(), content)
            NEW_UPDATE_TO_USER -> format(context, provider.getNewUpdateToUserId(), firstOriginator, content)
            ALERT_POLL_CREATED -> format(context, R.string.NOTIFICATION_ALERT_POLL_CREATED, firstOriginator, content)
            // As with video processing, the content is the first argument, so missing content
            // gives null.
            ALERT_POLL_ENDED -> format(context, R.string.NOTIFICATION_ALERT_POLL_ENDED, content)
            // APP alerts show the server's body as plain text, with no template or bold.
            APP -> alert.body?.let { SpannableString(it) }
            else -> null
        }
    }

    /**
     * The SINGLE / MULTIPLE / MULTIPLE_EXTRA shape: one name, two names, or the first name and the
     * number of the others; the content last.
     */
    private fun countedText(
        context: Context,
        templateId: Int,
        count: Int,
        firstOriginator: CharSequence?,
        secondOriginator: CharSequence?,
        content: CharSequence?
    ): SpannableString? = when {
        // Without a first name there is nothing to format.
        firstOriginator == null -> null
        count <= 1 -> format(context, templateId, firstOriginator, content)
        // Two people need both names, and a missing second name gives null rather than a one-name
        // text; above two (count 5) the first name is followed by "4" for the others.
        count == 2 -> if (secondOriginator == null) null else format(context, templateId, firstOriginator, secondOriginator, content)
        else -> format(context, templateId, firstOriginator, (count - 1).toString(), content)
    }

    /**
     * Null for template id 0 (no text for this input) or when a name the text needs is missing.
     */
    private fun format(context: Context, templateId: Int, vararg args: CharSequence?): SpannableString? {
        // Only the first argument is checked; later null arguments, such as missing content, are
        // passed on to the formatter.
        if (templateId == 0 || args.isEmpty() || args[0] == null) {
            return null
        }
        // The template is read as a plain string, and SpannableStringFormatter fills its
        // placeholders with the CharSequence arguments.
        return spannableStringFormatter.formatSpannableString(context.getString(templateId), *args)
    }
}
