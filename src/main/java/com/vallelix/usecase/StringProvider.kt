/*
 * Turns the application context's string and plural resources into ready texts for view models and
 * mappers. Most methods format one resource. The pinned-message and bubble methods build both a
 * plain String and a bold-styled AnnotatedString from shared helpers, bubbleParts and withPrefix,
 * so the two versions always carry the same words.
 */
package com.vallelix.usecase

import android.content.Context
import androidx.annotation.StringRes
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import com.vallelix.module.data.model.domain.BubbleModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.UserModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import javax.inject.Inject
import nl.vallelix.bidfood.R

/**
 * Texts for mappers and view models, read from the app's string resources.
 */
class StringProvider @Inject constructor(
    @ApplicationContext private val context: Context
) {

    /**
     * A getter, not a stored value, so each read asks the resources again and follows the current
     * configuration.
     */
    val administratorString: String
        get() = context.getString(R.string.STRING_PROVIDER_ROLE_ADMINISTRATOR)

    val memberString: String
        get() = context.getString(R.string.STRING_PROVIDER_ROLE_MEMBER)

    val meString: String
        get() = context.getString(R.string.STRING_PROVIDER_ME)

    /**
     * Spreads args into the resource's format placeholders; their count and types must match the
     * string.
     */
    fun getStringById(@StringRes id: Int, vararg args: Any): String =
        context.getString(id, *args)

    /**
     * count is passed twice: once to pick the plural form, once as the number shown.
     */
    fun getNumberOfUsersString(count: Int): String =
        context.resources.getQuantityString(R.plurals.STRING_PROVIDER_NUMBER_OF_USERS, count, count)

    // Group selection

    fun getNetworkRecipientName(): String =
        context.getString(R.string.STRING_PROVIDER_NETWORK_RECIPIENT_NAME)

    fun getAllPeopleTitle(): String =
        context.getString(R.string.STRING_PROVIDER_ALL_PEOPLE_TITLE)

    fun getAllPeopleDescription(): String? =
        context.getString(R.string.STRING_PROVIDER_ALL_PEOPLE_DESCRIPTION)

    // Tasks

    /**
     * "Completed by you 5m ago" or "Completed by Jane 5m ago"; the time is left out when unknown.
     */
    fun getSharedCompletedByLabel(isCompletedByUser: Boolean, completedByName: String?, timeSince: String?): String {
        // Your own completion uses the "by you" string and ignores completedByName.
        val label = if (isCompletedByUser) {
            context.getString(R.string.STRING_PROVIDER_TASK_COMPLETED_BY_YOU)
        } else {
            // A null name is formatted as an empty string rather than "null".
            context.getString(R.string.STRING_PROVIDER_TASK_COMPLETED_BY, completedByName.orEmpty())
        }
        // A null or empty timeSince adds no trailing space. Otherwise, for example, "Completed by
        // Jane" and "5m ago" become "Completed by Jane 5m ago".
        return if (timeSince.isNullOrEmpty()) label else "$label $timeSince"
    }

    /**
     * "2 of 5 completed" for a shared task, "2 of 5 assignees completed" for a split one.
     */
    fun getTaskCompletedByMultipleLabel(numCompleted: Int, numAssignees: Int, isShared: Boolean): String =
        if (isShared) {
            // Both counts go straight into the template. The shared and split strings differ only
            // in wording.
            context.getString(R.string.STRING_PROVIDER_TASK_COMPLETED_MULTIPLE_SHARED, numCompleted, numAssignees)
        } else {
            context.getString(R.string.STRING_PROVIDER_TASK_COMPLETED_MULTIPLE_SPLIT, numCompleted, numAssignees)
        }

    fun getTaskRecipientGroupLabel(groupName: String): String =
        context.getString(R.string.STRING_PROVIDER_TASK_RECIPIENT_GROUP, groupName)

    fun getTaskUserYouLabel(name: String): String =
        context.getString(R.string.STRING_PROVIDER_TASK_USER_YOU, name)

    fun getCreatedByMeLabel(): String =
        context.getString(R.string.STRING_PROVIDER_CREATED_BY_ME)

    fun getCreatedByLabel(name: String): String =
        context.getString(R.string.STRING_PROVIDER_CREATED_BY, name)

    // Events

    fun getAttendeesString(count: Int, isUpcoming: Boolean): String =
        context.resources.getQuantityString(
            if (isUpcoming) R.plurals.STRING_PROVIDER_ATTENDING else R.plurals.STRING_PROVIDER_ATTENDED,
            count,
            count
        )

    fun getMaybesString(count: Int): String =
        context.resources.getQuantityString(R.plurals.STRING_PROVIDER_MAYBES, count, count)

    fun getInviteesString(count: Int): String =
        context.resources.getQuantityString(R.plurals.STRING_PROVIDER_INVITEES, count, count)

    fun getEventAllDayString(): String =
        context.getString(R.string.STRING_PROVIDER_EVENT_ALL_DAY)

    fun getTimeRangeString(start: String, end: String): String =
        context.getString(R.string.STRING_PROVIDER_TIME_RANGE, start, end)

    // Readers

    fun getReadBy(quantity: Int, count: Int): String =
        context.resources.getQuantityString(R.plurals.STRING_PROVIDER_READ_BY, quantity, count)

    /**
     * Same split as getReadBy: quantity chooses the form, count fills the text.
     */
    fun getAcknowledgedBy(quantity: Int, count: Int): String =
        context.resources.getQuantityString(R.plurals.STRING_PROVIDER_ACKNOWLEDGED_BY, quantity, count)

    // Pinned messages

    /**
     * "News pinned by Jane", after the accessibility prefix when there is one. Null without a pinner.
     */
    fun getPinString(
        accessibilityPrefix: String?,
        pinnerEid: String?,
        pinnerName: String?,
        type: MessageModel.Type
    ): String? {
        // Both the pinner's eid and name are required. The eid only gates the result and never
        // appears in the text.
        if (pinnerEid == null || pinnerName == null) return null
        // The message type picks the template through pinnedByStringId, with the pinner's name as
        // its one argument.
        val text = context.getString(pinnedByStringId(type), pinnerName)
        return withPrefix(accessibilityPrefix, text)
    }

    /**
     * "Pinned by **Jane** until <date>", the date left out when the pin has no end.
     */
    fun getPinAnnotatedString(
        accessibilityPrefix: String?,
        pinnerEid: String,
        pinnerName: String,
        pinnedUntil: ZonedDateTime?
    ): AnnotatedString? = buildAnnotatedString {
        // A null or empty prefix adds nothing, not even the space.
        if (!accessibilityPrefix.isNullOrEmpty()) {
            append(accessibilityPrefix)
            append(" ")
        }
        append(context.getString(R.string.STRING_PROVIDER_PINNED_BY_PREFIX))
        append(" ")
        // Only the pinner's name carries the bold span; the rest stays unstyled.
        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
            append(pinnerName)
        }
        // The end date uses the MEDIUM localized date style of the default locale and is inserted
        // into the "until" string.
        if (pinnedUntil != null) {
            append(" ")
            append(
                context.getString(
                    R.string.STRING_PROVIDER_PINNED_UNTIL,
                    pinnedUntil.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))
                )
            )
        }
    }

    // Bubbles above timeline items

    /**
     * The activity line of a timeline item: who posted, who commented recently or who mentioned the
     * user. Null when the bubble has nothing to say.
     */
    fun getBubbleString(
        bubble: BubbleModel?,
        fullName: String,
        recentCommenters: List<UserModel>?,
        accessibilityPrefix: String?
    ): String? {
        // No parts means no text at all, so a prefix is never returned on its own.
        val parts = bubbleParts(bubble, fullName, recentCommenters) ?: return null
        // Names and text are joined with one space, the same layout the annotated version builds.
        return withPrefix(accessibilityPrefix, parts.names + " " + parts.text)
    }

    /**
     * Same text as [getBubbleString], with the names in bold.
     */
    fun getBubbleAnnotatedString(
        bubble: BubbleModel?,
        fullName: String,
        recentCommenters: List<UserModel>?,
        accessibilityPrefix: String?
    ): AnnotatedString? {
        // Shares bubbleParts with getBubbleString, so both return null in the same cases.
        val parts = bubbleParts(bubble, fullName, recentCommenters) ?: return null
        return buildAnnotatedString {
            if (!accessibilityPrefix.isNullOrEmpty()) {
                append(accessibilityPrefix)
                append(" ")
            }
            withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                append(parts.names)
            }
            append(" ")
            append(parts.text)
        }
    }

    /**
     * names is the part set in bold in the annotated version; text is the verb phrase that follows
     * it.
     */
    private class BubbleParts(val names: String, val text: String)

    private fun bubbleParts(
        bubble: BubbleModel?,
        fullName: String,
        recentCommenters: List<UserModel>?
    ): BubbleParts? {
        /**
         * A null bubble gives no line, as do types not handled below.
         */
        if (bubble == null) return null
        return when (bubble.type) {
            // A post or mention bubble needs the author's full name; an empty name yields null.
            BubbleModel.Type.NEW_POST ->
                if (fullName.isEmpty()) null
                else BubbleParts(fullName, context.getString(R.string.STRING_PROVIDER_BUBBLE_POSTED))

            BubbleModel.Type.MENTION ->
                if (fullName.isEmpty()) null
                else BubbleParts(fullName, context.getString(R.string.STRING_PROVIDER_BUBBLE_MENTIONED))

            BubbleModel.Type.NEW_COMMENTS -> {
                // Commenters with empty full names are dropped before counting. A null list counts
                // as no commenters.
                val names = recentCommenters.orEmpty().map { it.name.fullName }.filter { it.isNotEmpty() }
                // Chosen by name count: ["Ann"] gives "Ann" plus the commented text; ["Ann","Bo"]
                // uses the two-name template; ["Ann","Bo","Cy"] names Ann and passes 2 others to
                // the plural. List order decides who is named.
                when (names.size) {
                    0 -> null
                    1 -> BubbleParts(names[0], context.getString(R.string.STRING_PROVIDER_BUBBLE_COMMENTED))
                    2 -> BubbleParts(
                        context.getString(R.string.STRING_PROVIDER_BUBBLE_TWO_NAMES, names[0], names[1]),
                        context.getString(R.string.STRING_PROVIDER_BUBBLE_COMMENTED)
                    )

                    else -> BubbleParts(
                        names[0],
                        context.resources.getQuantityString(
                            R.plurals.STRING_PROVIDER_BUBBLE_AND_OTHERS_COMMENTED,
                            names.size - 1,
                            names.size - 1
                        )
                    )
                }
            }

            else -> null
        }
    }

    /**
     * NEWS, POLL and UPDATE have their own templates; every other type uses the generic "pinned
     * by" one.
     */
    private fun pinnedByStringId(type: MessageModel.Type): Int =
        when (type) {
            MessageModel.Type.NEWS -> R.string.STRING_PROVIDER_NEWS_PINNED_BY
            MessageModel.Type.POLL -> R.string.STRING_PROVIDER_POLL_PINNED_BY
            MessageModel.Type.UPDATE -> R.string.STRING_PROVIDER_UPDATE_PINNED_BY
            else -> R.string.STRING_PROVIDER_PINNED_BY
        }

    /**
     * A null or empty prefix leaves text as is; otherwise they are joined with one space, for
     * example "A" and "B" give "A B".
     */
    private fun withPrefix(prefix: String?, text: String): String =
        if (prefix.isNullOrEmpty()) text else "$prefix $text"
}
