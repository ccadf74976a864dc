/*
 * Turns a task-related alert response into a localized SpannableString with bold arguments, or
 * null when the alert cannot be rendered. getAlertText dispatches on the alert type to one private
 * builder per kind. Each builder reads the originator, message and group from the alert's embedded
 * data and picks a string resource. It then hands that resource and its bolded arguments to the
 * spannable formatter. For group tasks, the resource is chosen from four lookup tables keyed by
 * the same twelve group-type strings, each with a generic fallback. Several builders compare the
 * message author with the database's active profile user to choose wording for the author or for
 * other users.
 */
package com.vallelix.feature.alerts.formatter

import android.content.Context
import android.text.SpannableString
import com.vallelix.extensions.toBold
import com.vallelix.module.data.model.api.response.AlertResponse
import com.vallelix.module.data.model.api.response.MessageResponse.TaskType
import com.vallelix.storage.IDBHandler
import com.vallelix.util.Logger
import com.vallelix.util.SpannableStringFormatter
import nl.vallelix.bidfood.R

/**
 * Keeps no state beyond its four collaborators. The active profile user is read from dbHandler on
 * every call, so the same alert can render differently after the active profile changes.
 */
class TaskAlertFormatter(
    private val spannableStringFormatter: SpannableStringFormatter,
    private val context: Context,
    private val dbHandler: IDBHandler,
    private val logger: Logger,
) {

    /**
     * Both non-author alert kinds go to one builder, which switches on alertType again to pick its
     * resource. Every other alert type yields null. TASK_OVERDUE_REMINDER is the only branch whose
     * builder never returns null.
     */
    fun getAlertText(alert: AlertResponse): SpannableString? {
        return when (alert.alertType) {
            AlertResponse.AlertType.TASK_CREATED ->
                getTaskCreatedText(alert)
            AlertResponse.AlertType.TASK_COMPLETED ->
                getTaskCompletedText(alert)
            AlertResponse.AlertType.TASK_OVERDUE_REMINDER ->
                getTaskOverdueReminderText(alert)
            AlertResponse.AlertType.TASK_OVERDUE ->
                getTaskOverdueText(alert)
            AlertResponse.AlertType.TASK_UPDATED_BY_NON_AUTHOR ->
                getTaskNonAuthorText(alert)
            AlertResponse.AlertType.TASK_DELETED_BY_NON_AUTHOR ->
                getTaskNonAuthorText(alert)
            else -> null
        }
    }

    /**
     * Only the first originator is used. SPLIT and INDIVIDUAL tasks share one resource that takes
     * only the originator. SHARED tasks also pass the group name and use a group-type-specific
     * resource.
     */
    private fun getTaskCreatedText(response: AlertResponse): SpannableString? {
        val originator = response.embedded?.originators?.firstOrNull()?.fullName
        // Besides guarding against a blank name, isNullOrEmpty smart-casts originator to a
        // non-null String, so the toBold calls below need no safe call.
        if (originator.isNullOrEmpty()) {
            logger.report("Originator/full name is null or empty: originator=$originator, alertEid=${response.eid}, alertType=${response.alertType}")
            return null
        }
        // A missing message returns null without being reported, unlike a missing originator name.
        val message = response.embedded?.message ?: return null
        val group = response.embedded?.group
        return when (message.taskType) {
            TaskType.SPLIT, TaskType.INDIVIDUAL -> {
                val descriptionString = context.resources.getString(R.string.NOTIFICATION_TASK_ASSIGN_INDIVIDUAL)
                spannableStringFormatter.formatSpannableString(descriptionString, originator.toBold())
            }
            TaskType.SHARED -> {
                // A missing group gives a null group type, which falls through to the generic
                // group resource. The group name argument is then null.
                val descriptionString = context.resources.getString(getTaskCreatedGroupStringId(group?.groupType))
                spannableStringFormatter.formatSpannableString(
                    descriptionString,
                    originator.toBold(),
                    group?.name?.toBold()
                )
            }
            // A message without a task type produces no text.
            null -> null
        }
    }

    /**
     * Picks completion wording by task type and, for INDIVIDUAL and SHARED, by whether the active
     * user authored the task. It uses the same originator and message guards as the created
     * builder.
     */
    private fun getTaskCompletedText(response: AlertResponse): SpannableString? {
        val originator = response.embedded?.originators?.firstOrNull()?.fullName
        if (originator.isNullOrEmpty()) {
            logger.report("Originator/full name is null or empty: originator=$originator, alertEid=${response.eid}, alertType=${response.alertType}")
            return null
        }
        val message = response.embedded?.message ?: return null
        val group = response.embedded?.group

        return when (message.taskType) {
            TaskType.SPLIT -> {
                // Uses the generic all-complete wording with the task title when numRecipients is
                // above 1 or there is no group. For example, 3 recipients gives the generic text.
                // One recipient in a group of type "team" gives the team-specific text with the
                // group name. In the else branch, group is smart-cast to non-null.
                if (message.numRecipients > 1 || group == null) {
                    val descriptionString = context.resources.getString(R.string.NOTIFICATION_TASK_ALL_COMPLETE)
                    spannableStringFormatter.formatSpannableString(descriptionString, message.title?.toBold())
                } else {
                    val descriptionString = context.resources.getString(getSplitTaskCompletedByAllGroupStringId(group.groupType))
                    spannableStringFormatter.formatSpannableString(descriptionString, group.name.toBold())
                }
            }
            TaskType.INDIVIDUAL -> {
                // The eids are compared with ==. If the author eid and the active user are both
                // absent, null equals null, and the by-you wording is chosen.
                val isLoggedInUser = message.embedded?.author?.eid == dbHandler.activeProfileUser?.eid

                val descriptionString = if (isLoggedInUser) {
                    context.resources.getString(R.string.NOTIFICATION_TASK_COMPLETE_INDIVIDUAL_BY_YOU)
                } else {
                    context.resources.getString(R.string.NOTIFICATION_TASK_COMPLETE_INDIVIDUAL_TO_YOU)
                }

                spannableStringFormatter.formatSpannableString(descriptionString, originator.toBold())
            }
            TaskType.SHARED -> {
                val isLoggedInUser = message.embedded?.author?.eid == dbHandler.activeProfileUser?.eid

                // The author gets the shared-complete table and anyone else gets the
                // completed-by-other table. Both tables fall back to their generic group resource
                // when the group or its type is missing.
                val descriptionString =
                    context.resources.getString(
                        if (isLoggedInUser) {
                            getSharedTaskCompletedGroupStringId(group?.groupType)
                        } else {
                            getSharedTaskCompletedByOtherMemberGroupStringId(group?.groupType)
                        }
                    )
                spannableStringFormatter.formatSpannableString(
                    descriptionString,
                    originator.toBold(),
                    group?.name?.toBold()
                )
            }
            null -> null
        }
    }

    /**
     * The recipient count here comes from the size of the embedded recipients list, not from
     * numRecipients as in the completed builder. The values are computed with safe calls before
     * the null check, so they cannot throw when the message is absent.
     */
    private fun getTaskOverdueText(response: AlertResponse): SpannableString? {
        val message = response.embedded?.message
        val taskType = message?.taskType
        val isLoggedInUser = (message?.embedded?.author?.eid == dbHandler.activeProfileUser?.eid)
        val numberOfRecipients = message?.embedded?.recipients?.size ?: 0
        val hasMultipleRecipients = numberOfRecipients > 1

        if (message == null || taskType == null) {
            return null
        }

        // Branch order matters because the author check alone would also match the multi-recipient
        // case. For example, an author with 3 recipients gets the multi-assignee text with a bold
        // "3". An author with 1 recipient gets the single-assignee text. A non-author gets the
        // assignee text with only the title, whatever the count.
        return when {
            isLoggedInUser && hasMultipleRecipients -> {
                val descriptionString =
                    context.getString(R.string.NOTIFICATION_TASK_OVERDUE_WITH_MULTIPLE_ASSIGNEE_NOW_AUTHOR)
                spannableStringFormatter.formatSpannableString(
                    descriptionString,
                    message.title?.toBold(),
                    numberOfRecipients.toString().toBold()
                )
            }
            isLoggedInUser -> {
                val descriptionString = context.getString(R.string.NOTIFICATION_TASK_OVERDUE_NOW_AUTHOR)
                val boldTaskTitle = message.title?.toBold()
                // INDIVIDUAL tasks name the first recipient by fullName. Other task types prefer
                // the alert's group name and fall back to the first recipient's safeName.
                val boldRecipientFullName = if (taskType == TaskType.INDIVIDUAL) {
                    message.embedded?.recipients?.firstOrNull()?.fullName?.toBold()
                } else {
                    response.embedded?.group?.name?.toBold()
                        ?: message.embedded?.recipients?.firstOrNull()?.safeName?.toBold()
                }

                spannableStringFormatter.formatSpannableString(descriptionString, boldTaskTitle, boldRecipientFullName)
            }
            else -> {
                val descriptionString = context.getString(R.string.NOTIFICATION_TASK_OVERDUE_NOW_ASSIGNEE)
                val boldTaskTitle = message.title?.toBold()
                spannableStringFormatter.formatSpannableString(descriptionString, boldTaskTitle)
            }
        }
    }

    /**
     * Never returns null. The title may still be null when the message is absent, because nothing
     * here checks for it.
     */
    private fun getTaskOverdueReminderText(response: AlertResponse): SpannableString {
        val message = response.embedded?.message
        // Only exactly 1440 minutes selects the 24-hour wording. Any other minutesBefore value
        // gets the overdue-soon wording.
        val descriptionString = if (response.minutesBefore == TWENTY_FOUR_HOURS_IN_MINS) {
            context.getString(R.string.NOTIFICATION_TASK_OVERDUE_IN_24H)
        } else {
            context.getString(R.string.NOTIFICATION_TASK_OVERDUE_SOON)
        }
        val boldTaskTitle = message?.title?.toBold()
        return spannableStringFormatter.formatSpannableString(descriptionString, boldTaskTitle)
    }

    private fun getTaskNonAuthorText(response: AlertResponse): SpannableString? {
        // The alert body stands in when the message has no title. If both are missing, the
        // function returns null before the originator check, so nothing is reported to the logger.
        val title = response.embedded?.message?.title ?: response.body ?: return null

        val originator = response.embedded?.originators?.firstOrNull()?.fullName
        if (originator.isNullOrEmpty()) {
            logger.report("Originator/full name is null or empty: originator=$originator, alertEid=${response.eid}, alertType=${response.alertType}")
            return null
        }

        val descriptionString = when (response.alertType) {
            AlertResponse.AlertType.TASK_UPDATED_BY_NON_AUTHOR -> {
                context.getString(R.string.NOTIFICATION_TASK_EDITED_BY_NON_AUTHOR)
            }
            AlertResponse.AlertType.TASK_DELETED_BY_NON_AUTHOR -> {
                context.getString(R.string.NOTIFICATION_TASK_DELETED_BY_NON_AUTHOR)
            }
            else -> return null
        }

        val boldTaskTitle = title.toBold()
        val boldOriginatorFullName = originator.toBold()

        // Arguments are passed as title first, then originator, which is the reverse of the
        // created builder's order. The resource placeholders must follow that order.
        return spannableStringFormatter.formatSpannableString(descriptionString, boldTaskTitle, boldOriginatorFullName)
    }

    /**
     * The twelve group-type strings are matched exactly and case-sensitively. A null or unknown
     * type yields the generic group resource. The other three tables use the same keys, so adding
     * a group type means extending all four.
     */
    @Suppress("ComplexMethod")
    private fun getTaskCreatedGroupStringId(groupType: String?): Int {
        return when (groupType) {
            "local_department" -> R.string.NOTIFICATION_TASK_ASSIGN_local_department
            "restricted" -> R.string.NOTIFICATION_TASK_ASSIGN_restricted
            "public" -> R.string.NOTIFICATION_TASK_ASSIGN_public
            "region" -> R.string.NOTIFICATION_TASK_ASSIGN_region
            "secret" -> R.string.NOTIFICATION_TASK_ASSIGN_secret
            "private" -> R.string.NOTIFICATION_TASK_ASSIGN_private
            "team" -> R.string.NOTIFICATION_TASK_ASSIGN_team
            "store" -> R.string.NOTIFICATION_TASK_ASSIGN_store
            "division" -> R.string.NOTIFICATION_TASK_ASSIGN_division
            "business_unit" -> R.string.NOTIFICATION_TASK_ASSIGN_business_unit
            "department" -> R.string.NOTIFICATION_TASK_ASSIGN_department
            "location" -> R.string.NOTIFICATION_TASK_ASSIGN_location
            else -> R.string.NOTIFICATION_TASK_ASSIGN_group
        }
    }

    /**
     * Used only for SPLIT completions with a single recipient and a known group. The chosen
     * resource takes the group name as its only argument.
     */
    @Suppress("ComplexMethod")
    private fun getSplitTaskCompletedByAllGroupStringId(groupType: String?): Int {
        return when (groupType) {
            "local_department" -> R.string.NOTIFICATION_TASK_ALL_COMPLETE_local_department
            "restricted" -> R.string.NOTIFICATION_TASK_ALL_COMPLETE_restricted
            "public" -> R.string.NOTIFICATION_TASK_ALL_COMPLETE_public
            "region" -> R.string.NOTIFICATION_TASK_ALL_COMPLETE_region
            "secret" -> R.string.NOTIFICATION_TASK_ALL_COMPLETE_secret
            "private" -> R.string.NOTIFICATION_TASK_ALL_COMPLETE_private
            "team" -> R.string.NOTIFICATION_TASK_ALL_COMPLETE_team
            "store" -> R.string.NOTIFICATION_TASK_ALL_COMPLETE_store
            "division" -> R.string.NOTIFICATION_TASK_ALL_COMPLETE_division
            "business_unit" -> R.string.NOTIFICATION_TASK_ALL_COMPLETE_business_unit
            "department" -> R.string.NOTIFICATION_TASK_ALL_COMPLETE_department
            "location" -> R.string.NOTIFICATION_TASK_ALL_COMPLETE_location
            else -> R.string.NOTIFICATION_TASK_ALL_COMPLETE_group
        }
    }

    /**
     * Used when the active user authored the shared task that was completed.
     */
    @Suppress("ComplexMethod")
    private fun getSharedTaskCompletedGroupStringId(groupType: String?): Int {
        return when (groupType) {
            "local_department" -> R.string.NOTIFICATION_TASK_SHARED_COMPLETE_local_department
            "restricted" -> R.string.NOTIFICATION_TASK_SHARED_COMPLETE_restricted
            "public" -> R.string.NOTIFICATION_TASK_SHARED_COMPLETE_public
            "region" -> R.string.NOTIFICATION_TASK_SHARED_COMPLETE_region
            "secret" -> R.string.NOTIFICATION_TASK_SHARED_COMPLETE_secret
            "private" -> R.string.NOTIFICATION_TASK_SHARED_COMPLETE_private
            "team" -> R.string.NOTIFICATION_TASK_SHARED_COMPLETE_team
            "store" -> R.string.NOTIFICATION_TASK_SHARED_COMPLETE_store
            "division" -> R.string.NOTIFICATION_TASK_SHARED_COMPLETE_division
            "business_unit" -> R.string.NOTIFICATION_TASK_SHARED_COMPLETE_business_unit
            "department" -> R.string.NOTIFICATION_TASK_SHARED_COMPLETE_department
            "location" -> R.string.NOTIFICATION_TASK_SHARED_COMPLETE_location
            else -> R.string.NOTIFICATION_TASK_SHARED_COMPLETE_group
        }
    }

    /**
     * Used when someone other than the author completed the shared task. The originator and group
     * name are passed in that order.
     */
    @Suppress("ComplexMethod")
    private fun getSharedTaskCompletedByOtherMemberGroupStringId(groupType: String?): Int {
        return when (groupType) {
            "local_department" -> R.string.NOTIFICATION_TASK_COMPLETE_local_department
            "restricted" -> R.string.NOTIFICATION_TASK_COMPLETE_restricted
            "public" -> R.string.NOTIFICATION_TASK_COMPLETE_public
            "region" -> R.string.NOTIFICATION_TASK_COMPLETE_region
            "secret" -> R.string.NOTIFICATION_TASK_COMPLETE_secret
            "private" -> R.string.NOTIFICATION_TASK_COMPLETE_private
            "team" -> R.string.NOTIFICATION_TASK_COMPLETE_team
            "store" -> R.string.NOTIFICATION_TASK_COMPLETE_store
            "division" -> R.string.NOTIFICATION_TASK_COMPLETE_division
            "business_unit" -> R.string.NOTIFICATION_TASK_COMPLETE_business_unit
            "department" -> R.string.NOTIFICATION_TASK_COMPLETE_department
            "location" -> R.string.NOTIFICATION_TASK_COMPLETE_location
            else -> R.string.NOTIFICATION_TASK_COMPLETE_group
        }
    }

    companion object {
        /**
         * Equals 24 × 60 minutes and is compared against the alert's minutesBefore to pick the
         * 24-hour reminder wording.
         */
        private const val TWENTY_FOUR_HOURS_IN_MINS = 1440
    }
}
