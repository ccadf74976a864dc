/*
 * Turns domain message models (updates, app updates, events, news and polls) plus an optional
 * group into the UI tile models shown in the timeline and in its pinned section. The single-model
 * map picks a tile mapper by the model's runtime type and caches each non-null tile in itemsCache,
 * with the arguments and the current minute; the list map runs every model through it and may put
 * a group-membership tile in front. Every tile mapper takes shared pieces (timestamp, bodies,
 * interactions, attachments, pronoun, options, recipients) from CommonMappers, localized text from
 * StringProvider or Context, and relative time from DateUtil. Private extension helpers work out
 * the comment bubble, poll winners, event dates, status, audience and reminder state. Pinned tiles
 * are rebuilt on every call and never go through the cache.
 */
package com.vallelix.ui.models.mappers

import android.content.Context
import android.text.format.DateUtils

import androidx.compose.ui.text.AnnotatedString

import com.vallelix.extensions.beautify
import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.module.data.model.api.response.PronounsResponse
import com.vallelix.module.data.model.domain.AcknowledgeableModel
import com.vallelix.module.data.model.domain.AppUpdateModel
import com.vallelix.module.data.model.domain.CommentableModel
import com.vallelix.module.data.model.domain.EditableModel
import com.vallelix.module.data.model.domain.EventModel
import com.vallelix.module.data.model.domain.GroupModel
import com.vallelix.module.data.model.domain.HasAuthorModel
import com.vallelix.module.data.model.domain.HasBubbleModel
import com.vallelix.module.data.model.domain.HasEventModel
import com.vallelix.module.data.model.domain.HasRemindersModel
import com.vallelix.module.data.model.domain.HasStatusModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.NewsModel
import com.vallelix.module.data.model.domain.PollModel
import com.vallelix.module.data.model.domain.ReadTimeUnitModel
import com.vallelix.module.data.model.domain.ReadersModel
import com.vallelix.module.data.model.domain.TranslationModel
import com.vallelix.module.data.model.domain.UpdateModel
import com.vallelix.storage.repository.featuretoggle.FeatureToggleModel
import com.vallelix.ui.models.AppUpdateTileUiModel
import com.vallelix.ui.models.AttachmentUiModel
import com.vallelix.ui.models.AudienceItem
import com.vallelix.ui.models.AuthorVisibleInfo
import com.vallelix.ui.models.Bubble
import com.vallelix.ui.models.EventDate
import com.vallelix.ui.models.EventLocation
import com.vallelix.ui.models.EventTileUiModel
import com.vallelix.ui.models.GroupMembershipTileUiModel
import com.vallelix.ui.models.MembershipType
import com.vallelix.ui.models.Message
import com.vallelix.ui.models.NewsTileUiModel
import com.vallelix.ui.models.PollAnswerUiModel
import com.vallelix.ui.models.PollTileUiModel
import com.vallelix.ui.models.Reminder
import com.vallelix.ui.models.UpdateTileUiModel
import com.vallelix.ui.pinning.PinnedNewsItemUiModel
import com.vallelix.ui.pinning.PinnedPollUiModel
import com.vallelix.ui.pinning.PinnedUpdateUiModel
import com.vallelix.ui.view.customView.SimpleDateView
import com.vallelix.usecase.StringProvider
import com.vallelix.util.DateUtil
import com.vallelix.util.FeatureToggle
import com.vallelix.util.PermissionUtil
import com.vallelix.util.isSingleDay

import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

import nl.vallelix.bidfood.R

/**
 * Its only mutable state is itemsCache. The tile mappers are public and accept a translation, but
 * map passes none, so a tile that map caches never carries a translation.
 */
class TimelineUiMessageMappers(
    private val context: Context,
    private val stringProvider: StringProvider,
    private val commonMappers: CommonMappers,
    private val dateUtil: DateUtil
) {
    /**
     * Cached results are keyed on the MessageModel, so hits depend on its equals/hashCode, and kept
     * with the inputs they were built from (see [cacheInputs]). A hit needs the same inputs; a
     * call with others maps again and replaces the entry. Entries are never removed anywhere in
     * this class.
     */
    private val itemsCache = ConcurrentHashMap<MessageModel, Pair<List<Any?>, Message>>()

    /**
     * Each model goes through the cached single-model map. Models whose type has no tile come back
     * null and are dropped, and the group tile, when one applies, is placed first. Example: three
     * models of which one has an unhandled type, and a group whose role is "wannabee", give
     * [pending tile, tile, tile]. A null group adds nothing.
     */
    fun map(
        items: List<MessageModel>,
        accessibilityPrefix: String?,
        group: GroupModel?,
        featureToggleModel: FeatureToggleModel,
        networkResponse: NetworkResponse,
        pronouns: List<PronounsResponse.Options>?
    ): List<Message> = items.mapNotNull {
        // showRecipients is fixed to true here, so every timeline tile gets the compact form with
        // a bubble and the short body, not the detail form.
        map(it, accessibilityPrefix, true, featureToggleModel, networkResponse, pronouns)
    }
        .let { messages -> listOfNotNull(group?.mapToGroupMembershipTileUiModel()) + messages }

    /**
     * Only updates, polls and news produce pinned tiles; events, app updates and any other type
     * map to null and are dropped. hasManagePinned is handed unchanged to each pinned tile.
     */
    fun mapPinnedItems(
        items: List<MessageModel>,
        hasManagePinned: Boolean,
        accessibilityPrefix: String?,
        featureToggleModel: FeatureToggleModel,
        networkResponse: NetworkResponse,
        pronouns: List<PronounsResponse.Options>?
    ): List<Message> = items.mapNotNull { message ->
        when (message) {
            is UpdateModel -> message.mapToPinnedUpdateUiModel(
                hasManagePinned,
                accessibilityPrefix,
                featureToggleModel,
                networkResponse,
                pronouns
            )

            is PollModel -> message.mapToPinnedPollUiModel(
                hasManagePinned,
                accessibilityPrefix,
                networkResponse,
                pronouns
            )

            is NewsModel -> message.mapToPinnedNewsItemUiModel(
                hasManagePinned,
                accessibilityPrefix,
                networkResponse,
                pronouns
            )

            else -> null
        }
    }

    /**
     * A cache hit needs the stored input list to equal a freshly built one. Lists compare element
     * by element with equals, so the arguments only need to be equal, not the same objects, and
     * the call must fall in the same wall-clock minute. A model of an unhandled type yields null
     * and is never stored, so it is checked again on every call.
     */
    fun map(
        model: MessageModel,
        accessibilityPrefix: String? = null,
        showRecipients: Boolean = true,
        featureToggleModel: FeatureToggleModel,
        networkResponse: NetworkResponse,
        pronouns: List<PronounsResponse.Options>?
    ): Message? = if (itemsCache[model]?.first == cacheInputs(accessibilityPrefix, showRecipients, featureToggleModel, networkResponse, pronouns)) {
        // Only non-null results are ever stored. The check and the later put are separate steps,
        // so two threads can both map the same model; the last put wins.
        itemsCache[model]?.second
    } else {
        // The same flag reaches the mappers under different names: withFooter for updates,
        // withBubble for news and showRecipients for the rest. Events alone also get the current
        // time, which they use as the reference point for isUpcoming.
        when (model) {
            is UpdateModel -> mapToUpdateTileUiModel(
                update = model,
                accessibilityPrefix = accessibilityPrefix,
                withFooter = showRecipients,
                featureToggleModel = featureToggleModel,
                networkResponse = networkResponse,
                pronouns = pronouns
            )

            is AppUpdateModel -> mapToAppUpdateTileUiModel(
                update = model,
                accessibilityPrefix = accessibilityPrefix,
                showRecipients = showRecipients,
                featureToggleModel = featureToggleModel,
                network = networkResponse,
                pronouns = pronouns
            )

            is EventModel -> mapToEventTileUiModel(
                model = model,
                accessibilityPrefix = accessibilityPrefix,
                now = ZonedDateTime.now(),
                showRecipients = showRecipients,
                featureToggleModel = featureToggleModel,
                networkResponse = networkResponse,
                pronouns = pronouns
            )

            is NewsModel -> mapToNewsTileUiModel(
                model = model,
                accessibilityPrefix = accessibilityPrefix,
                withBubble = showRecipients,
                featureToggleModel = featureToggleModel,
                network = networkResponse,
                pronouns = pronouns
            )

            is PollModel -> mapToPollTileUiModel(
                poll = model,
                accessibilityPrefix = accessibilityPrefix,
                showRecipients = showRecipients,
                featureToggleModel = featureToggleModel,
                network = networkResponse,
                pronouns = pronouns
            )

            else -> null
        }?.also {
            // The inputs are rebuilt after mapping, not reused from the check. If the minute
            // changes while a tile is being built, the entry is stored under the later minute.
            itemsCache[model] = cacheInputs(accessibilityPrefix, showRecipients, featureToggleModel, networkResponse, pronouns) to it
        }
    }

    /**
     * The inputs of a tile besides its model: the other arguments of map, and the current minute,
     * since the time-since texts and an event's status follow the clock.
     */
    private fun cacheInputs(vararg arguments: Any?): List<Any?> =
        arguments.toList() + System.currentTimeMillis() / DateUtils.MINUTE_IN_MILLIS

    /**
     * withBubble switches between two forms. The timeline form has a bubble, the short body, the
     * reader count in interactions and no attachment list. The detail form has the HTML body, no
     * bubble, a null interaction count and the attachments.
     */
    fun mapToNewsTileUiModel(
        model: NewsModel,
        accessibilityPrefix: String? = null,
        withBubble: Boolean = true,
        translation: TranslationModel? = null,
        featureToggleModel: FeatureToggleModel,
        network: NetworkResponse?,
        pronouns: List<PronounsResponse.Options>?
    ): NewsTileUiModel {
        // The timestamp is read once so the absolute time and the time-since text on the tile come
        // from the same value.
        val timestamp = commonMappers.timestamp(model)
        val readTimeModel = model.readTimeModel
        // Read time is null when it is absent, when its value is 0, or when its unit is neither
        // MINUTE nor SECOND. Example: value 5 with unit MINUTE formats READ_TIME_MINUTE with 5.
        val readTimeText = if (readTimeModel != null && readTimeModel.value != 0) {
            when (readTimeModel.readTimeUnit) {
                ReadTimeUnitModel.MINUTE -> stringProvider.getStringById(
                    R.string.READ_TIME_MINUTE,
                    readTimeModel.value
                )

                ReadTimeUnitModel.SECOND -> stringProvider.getStringById(
                    R.string.READ_TIME_SECOND,
                    readTimeModel.value
                )

                else -> null
            }
        } else {
            null
        }
        // Only scheduled news gets this text. It is built from publishAt, formatted by beautify
        // with its flag set to true.
        val scheduledPublicationTime = if (model.status == HasStatusModel.Status.SCHEDULED) {
            context.getString(
                R.string.NEWS_SCHEDULED_FOR,
                model.publishAt?.toInstant()?.beautify(context, true)
            )
        } else {
            null
        }
        // Arguments are positional, so their order must follow the NewsTileUiModel constructor
        // exactly. The second argument is true only for PUBLISHED news.
        return NewsTileUiModel(
            model.eid,
            model.status == HasStatusModel.Status.PUBLISHED,
            model.restrictionState,
            if (withBubble) commonMappers.body(model, false) else commonMappers.htmlBody(model),
            model.title,
            model.headerImage,
            if (withBubble) {
                // This can still be null: bubble returns nothing when the model has no bubble or
                // when the bubble text comes out empty.
                model.bubble(
                    accessibilityPrefix,
                    network,
                    pronouns
                )
            } else {
                null
            },
            commonMappers.interactions(
                model,
                featureToggleModel.separateCommentsAndReaction
            ).copy(
                count = if (withBubble) model.numReaders else null
            ),
            AuthorVisibleInfo(
                model.getAcknowledgedBy(),
                model.getReadBy(),
                model.numReaders,
                model.numAcknowledged
            ),
            commonMappers.recipientsBadge(model),
            model.numReaders,
            model.authorEid,
            model.authorAvatar,
            model.authorName?.fullName.orEmpty(),
            commonMappers.pronoun(model, pronouns, network),
            model.authorState.toUiModel(),
            model.isExternalAuthor,
            commonMappers.sortedDate(model),
            timestamp,
            dateUtil.timeSince(timestamp),
            model.isEdited,
            model.isSubscribed,
            model.permissions,
            if (withBubble) {
                emptyList()
            } else {
                // In the detail form, news with a non-empty HTML body takes only video attachments
                // tagged NEWS. When htmlBody is null or empty, the full attachment list is used
                // instead.
                model.htmlBody?.takeIf { it.isNotEmpty() }
                    ?.run {
                        commonMappers.videoAttachments(model, AttachmentUiModel.Video.ContainingMessageType.NEWS)
                    }
                    ?: commonMappers.attachments(
                        model,
                        false,
                        AttachmentUiModel.Video.ContainingMessageType.NEWS
                    )
            },
            translation?.let { commonMappers.translation(it) },
            model.isAcknowledgedByUser,
            model.isAcknowledgeable,
            model.numAcknowledged,
            scheduledPublicationTime,
            model.pinner?.let {
                // Both pin texts are present only when the news has a pinner, so tiles that are
                // not pinned get null for both.
                stringProvider.getPinString(
                    accessibilityPrefix,
                    it.eid,
                    it.name.fullName,
                    MessageModel.Type.NEWS
                )
            },
            model.pinner?.let {
                stringProvider.getPinAnnotatedString(
                    accessibilityPrefix,
                    it.eid,
                    it.name.fullName,
                    model.pinnedUntil
                )
            },
            model.isDuplicated,
            model.originalAuthorName.orEmpty(),
            commonMappers.options(model, network, featureToggleModel),
            readTimeText,
            null,
            commonMappers.recipientName(model),
            commonMappers.moreRecipientsCount(model)
        )
    }

    /**
     * Members and admins never get a tile. For any other role, including no metadata at all, the
     * first matching branch wins. An invitee who may request membership gets JOIN_GROUP with a
     * call to action, a wannabee gets PENDING_MEMBERSHIP without one, anyone else who may request
     * gets REQUEST_MEMBERSHIP, and someone who may neither request nor view the timeline gets
     * NO_MEMBERSHIP. Example: an invitee who cannot request but can view the timeline matches no
     * branch and gets null.
     */
    private fun GroupModel.mapToGroupMembershipTileUiModel(): GroupMembershipTileUiModel? =
        if (endUserMetadata?.role != "member" && endUserMetadata?.role != "admin") {
            when {
                endUserMetadata?.role == "invitee" && canRequestGroupMembership() ->
                    groupMembershipTileUiModel(
                        "JOIN_GROUP",
                        true
                    )

                endUserMetadata?.role == "wannabee" ->
                    groupMembershipTileUiModel(
                        "PENDING_MEMBERSHIP",
                        false
                    )

                canRequestGroupMembership() ->
                    groupMembershipTileUiModel(
                        "REQUEST_MEMBERSHIP",
                        true
                    )

                !canRequestGroupMembership() && !canViewTimeline() ->
                    groupMembershipTileUiModel(
                        "NO_MEMBERSHIP",
                        false
                    )

                else -> null
            }
        } else {
            null
        }

    /**
     * Finds the MembershipType whose type equals the given string. first throws
     * NoSuchElementException if no entry matches.
     */
    private fun GroupModel.groupMembershipTileUiModel(messageType: String, showCta: Boolean) =
        GroupMembershipTileUiModel(
            eid,
            groupType,
            showCta,
            MembershipType.values().first { it.type == messageType }
        )

    /**
     * Example for an ended poll with votes 5, 5 and 3: the descending pass adds the first 5 and
     * sets highestVotes to 5, adds the second 5 because 5 <= 5, and skips 3. An ended poll where
     * every answer has 0 votes marks no winner, and an open poll never marks one.
     */
    private fun PollModel.answers(
        canVote: Boolean,
        translation: TranslationModel? = null
    ): List<PollAnswerUiModel> {
        var highestVotes = 0
        val highestVoteEids = mutableListOf<String>()

        // Once the poll has ended, every answer sharing the highest non-zero vote count is marked
        if (isEnded) {
            answers.sortedByDescending {
                it.numVotes
            }.forEach { answer ->
                if (highestVotes <= answer.numVotes && answer.numVotes != 0) {
                    highestVoteEids.add(answer.eid)
                    highestVotes = answer.numVotes
                }
            }
        }
        // The output keeps the model's original answer order; the sort above only feeds the winner
        // set. Each answer's translation is matched by answer eid and is null when the translation
        // has no entry for it.
        return answers.map {
            PollAnswerUiModel(
                it.eid,
                eid,
                it.title,
                it.percentageVotes,
                highestVoteEids.contains(it.eid),
                isEnded,
                canVote,
                it.hasUserVoted,
                translation = translation?.answers?.firstOrNull { translationAnswer ->
                    translationAnswer.eid == it.eid
                }?.answer
            )
        }
    }

    /**
     * Pinned polls are always shown as not votable, with no translation, no options and
     * isDuplicate false. Unlike the timeline tile, the pin string is requested even without a
     * pinner, with a null eid and a null name.
     */
    private fun PollModel.mapToPinnedPollUiModel(
        hasManagePinned: Boolean,
        accessibilityPrefix: String?,
        network: NetworkResponse?,
        pronouns: List<PronounsResponse.Options>?
    ): Message {
        // As in the other mappers, the timestamp is read once and shared by the timestamp and
        // time-since fields.
        val timestamp = commonMappers.timestamp(this)
        return PinnedPollUiModel(
            commonMappers.recipientTitle(this),
            commonMappers.recipientName(this),
            commonMappers.moreRecipientsCount(this),
            eid,
            permissions,
            timestamp,
            dateUtil.timeSince(timestamp),
            isEdited,
            commonMappers.sortedDate(this),
            commonMappers.body(this, false),
            authorAvatar,
            authorEid,
            authorName?.fullName.orEmpty(),
            commonMappers.pronoun(this, pronouns, network),
            isEnded,
            hasUserVoted,
            false,
            answers(canVote = false),
            showAsStatic = false,
            pinnedString = stringProvider.getPinString(
                accessibilityPrefix,
                pinner?.eid,
                pinner?.name?.fullName,
                MessageModel.Type.POLL
            ),
            annotatedPinnedString = pinner?.let {
                stringProvider.getPinAnnotatedString(
                    accessibilityPrefix,
                    it.eid,
                    it.name.fullName,
                    pinnedUntil
                )
            },
            isDuplicate = false,
            question = title,
            hasPinOwnerPermission = hasManagePinned,
            options = emptyList(),
            restrictionState = restrictionState
        )
    }

    /**
     * withFooter decides both whether a bubble is built and the second flag of markdownBody, which
     * receives its inverse. Attachments are always included here, tagged UPDATE, whatever
     * withFooter says.
     */
    fun mapToUpdateTileUiModel(
        update: UpdateModel,
        translation: TranslationModel? = null,
        accessibilityPrefix: String? = null,
        withFooter: Boolean = true,
        featureToggleModel: FeatureToggleModel,
        networkResponse: NetworkResponse,
        pronouns: List<PronounsResponse.Options>?
    ): UpdateTileUiModel {
        val timestamp = commonMappers.timestamp(update)
        return UpdateTileUiModel(
            update.eid,
            true,
            update.restrictionState,
            commonMappers.markdownBody(
                update,
                !withFooter,
                timelineFormattingEnabled = featureToggleModel.timelineFormatting
            ),
            if (withFooter) {
                // The bubble appears only in the footer form; its own null cases still apply.
                update.bubble(
                    accessibilityPrefix,
                    networkResponse,
                    pronouns
                )
            } else {
                null
            },
            commonMappers.interactions(
                update,
                featureToggleModel.separateCommentsAndReaction
            ),
            commonMappers.recipientTitle(update),
            commonMappers.recipientName(update),
            commonMappers.moreRecipientsCount(update),
            update.isPostingFailed,
            update.authorEid,
            update.authorAvatar,
            update.authorName?.fullName.orEmpty(),
            commonMappers.pronoun(update, pronouns, networkResponse),
            update.authorState.toUiModel(),
            update.isExternalAuthor,
            commonMappers.sortedDate(update),
            timestamp,
            dateUtil.timeSince(timestamp),
            update.isEdited,
            commonMappers.attachments(
                update,
                false,
                AttachmentUiModel.Video.ContainingMessageType.UPDATE
            ),
            update.isSubscribed,
            update.permissions,
            translation?.let { commonMappers.translation(it) },
            update.pinner?.let {
                // The pin strings use the UPDATE message type and are null when the update has no
                // pinner.
                stringProvider.getPinString(
                    accessibilityPrefix,
                    it.eid,
                    it.name.fullName,
                    MessageModel.Type.UPDATE
                )
            },
            update.pinner?.let {
                stringProvider.getPinAnnotatedString(
                    accessibilityPrefix,
                    it.eid,
                    it.name.fullName,
                    update.pinnedUntil
                )
            },
            commonMappers.options(update, networkResponse, featureToggleModel)
        )
    }

    /**
     * Pinned news always uses the short body and the recipients badge. Like pinned polls, it asks
     * for the pin string even when pinner is null.
     */
    private fun NewsModel.mapToPinnedNewsItemUiModel(
        hasManagePinned: Boolean,
        accessibilityPrefix: String?,
        network: NetworkResponse?,
        pronouns: List<PronounsResponse.Options>?
    ): Message {
        val timestamp = commonMappers.timestamp(this)
        return PinnedNewsItemUiModel(
            eid,
            title,
            headerImage,
            permissions,
            timestamp,
            dateUtil.timeSince(timestamp),
            isEdited,
            authorAvatar,
            authorEid,
            authorName?.fullName.orEmpty(),
            commonMappers.pronoun(this, pronouns, network),
            stringProvider.getPinString(
                accessibilityPrefix,
                pinner?.eid,
                pinner?.name?.fullName,
                MessageModel.Type.NEWS
            ),
            pinner?.let {
                stringProvider.getPinAnnotatedString(
                    accessibilityPrefix,
                    it.eid,
                    it.name.fullName,
                    pinnedUntil
                )
            },
            commonMappers.recipientsBadge(this),
            hasManagePinned,
            restrictionState,
            commonMappers.body(this, false),
            isAcknowledgeable,
            isAcknowledgedByUser,
            numAcknowledged,
            null,
            commonMappers.recipientName(this),
            commonMappers.moreRecipientsCount(this)
        )
    }

    /**
     * Counts come from respondersCount, and a missing key counts as 0. Invitees are the sum of
     * every response bucket. Example: ATTEND 3, MAYBE 1 and another bucket 2 give 3 attendees, 1
     * maybe and 6 invited. The attendee and maybe texts appear only for counts above 0, while the
     * invitee text is always built.
     */
    fun mapToEventTileUiModel(
        model: EventModel,
        accessibilityPrefix: String? = null,
        now: ZonedDateTime,
        showRecipients: Boolean = true,
        translation: TranslationModel? = null,
        featureToggleModel: FeatureToggleModel,
        networkResponse: NetworkResponse,
        pronouns: List<PronounsResponse.Options>?
    ): EventTileUiModel {
        val timestamp = commonMappers.timestamp(model)
        // This compares against the passed now, but eventStatus reads the clock again on its own,
        // so the two can disagree at the exact moment of the end.
        val isUpcoming = model.endDate.isAfter(now)
        val numberOfAttendees = model.respondersCount[HasEventModel.EventResponse.ATTEND] ?: 0
        val numberOfMaybes = model.respondersCount[HasEventModel.EventResponse.MAYBE] ?: 0
        val numberOfInvited = model.respondersCount.values.sum()
        val status = model.eventStatus()
        // Arguments are positional and must follow the EventTileUiModel constructor. The reminder
        // is always wrapped in FeatureToggle.Enabled, and the interaction count is the attendee
        // count from numAttenders in the timeline form and null in the detail form.
        return EventTileUiModel(
            model.eid,
            true,
            model.restrictionState,
            if (showRecipients) {
                // As with news, the bubble exists only in the timeline form.
                model.bubble(
                    accessibilityPrefix,
                    networkResponse,
                    pronouns
                )
            } else {
                null
            },
            model.title,
            model.eventLocation(),
            model.eventDate(status),
            model.headerImage,
            status,
            if (showRecipients) commonMappers.body(model, false) else commonMappers.htmlBody(model),
            commonMappers.interactions(
                model,
                featureToggleModel.separateCommentsAndReaction
            ).copy(
                count = if (showRecipients) model.numAttenders() else null
            ),
            commonMappers.recipientsBadge(model),
            model.respondersCount,
            isUpcoming,
            if (showRecipients) emptyList() else model.eventAudience(),
            if (numberOfAttendees > 0) stringProvider.getAttendeesString(numberOfAttendees, isUpcoming) else null,
            if (numberOfMaybes > 0) stringProvider.getMaybesString(numberOfMaybes) else null,
            stringProvider.getInviteesString(numberOfInvited),
            commonMappers.sortedDate(model),
            model.isSubscribed,
            model.permissions,
            model.authorEid,
            model.authorName?.fullName.orEmpty(),
            model.authorState.toUiModel(),
            commonMappers.pronoun(model, pronouns, networkResponse),
            model.isExternalAuthor,
            FeatureToggle.Enabled(
                Reminder(
                    model.isReminderActive(model),
                    model.canSetReminder()
                )
            ),
            translation?.let { commonMappers.translation(it) },
            commonMappers.options(model, networkResponse, featureToggleModel),
            timestamp,
            dateUtil.timeSince(timestamp),
            model.isEdited,
            model.authorAvatar,
            if (showRecipients) {
                emptyList()
            } else {
                // Like news, a non-empty HTML body keeps only video attachments, otherwise the
                // full list is used. Here no containing message type is passed.
                model.htmlBody?.takeIf { it.isNotEmpty() }
                    ?.run { commonMappers.videoAttachments(model) }
                    ?: commonMappers.attachments(model, false)
            },
            null,
            commonMappers.recipientName(model),
            commonMappers.moreRecipientsCount(model)
        )
    }

    /**
     * The feature toggles and the network may be null. A null toggle model turns both timeline
     * formatting and the separate-comments flag off through the == true checks. This tile has no
     * author state or external-author fields.
     */
    fun mapToAppUpdateTileUiModel(
        update: AppUpdateModel,
        translation: TranslationModel? = null,
        accessibilityPrefix: String? = null,
        showRecipients: Boolean = true,
        featureToggleModel: FeatureToggleModel? = null,
        network: NetworkResponse? = null,
        pronouns: List<PronounsResponse.Options>?
    ): AppUpdateTileUiModel {
        val timestamp = commonMappers.timestamp(update)
        return AppUpdateTileUiModel(
            update.eid,
            true,
            update.restrictionState,
            commonMappers.markdownBody(
                update,
                !showRecipients,
                timelineFormattingEnabled = featureToggleModel?.timelineFormatting == true
            ),
            if (showRecipients) {
                update.bubble(
                    accessibilityPrefix,
                    network,
                    pronouns
                )
            } else {
                null
            },
            commonMappers.interactions(
                update,
                featureToggleModel?.separateCommentsAndReaction == true
            ),
            commonMappers.recipientTitle(update),
            commonMappers.recipientName(update),
            commonMappers.moreRecipientsCount(update),
            update.isPostingFailed,
            update.authorEid,
            update.authorAvatar,
            update.authorName?.fullName.orEmpty(),
            commonMappers.pronoun(update, pronouns, network),
            commonMappers.sortedDate(update),
            timestamp,
            dateUtil.timeSince(timestamp),
            update.isEdited,
            commonMappers.attachments(update, false),
            update.isSubscribed,
            update.permissions,
            translation?.let { commonMappers.translation(it) },
            commonMappers.options(update, network, featureToggleModel)
        )
    }

    /**
     * canVote comes only from the "vote" permission. isVotable also needs the poll to be unlocked
     * and not ended, and it is what the answers receive. showAsStatic is true when the user cannot
     * vote, has voted, or the poll has ended. Example: permission present, unlocked, open, and the
     * user already voted gives votable answers but a static display.
     */
    fun mapToPollTileUiModel(
        poll: PollModel,
        translation: TranslationModel? = null,
        accessibilityPrefix: String? = null,
        showRecipients: Boolean = true,
        featureToggleModel: FeatureToggleModel? = null,
        network: NetworkResponse? = null,
        pronouns: List<PronounsResponse.Options>?
    ): PollTileUiModel {
        // The permission is checked by exact string match against the poll's permissions.
        val canVote = poll.permissions.contains("vote")
        val isVotable = !poll.restrictionState.isLocked && !poll.isEnded && canVote
        val timestamp = commonMappers.timestamp(poll)
        return PollTileUiModel(
            poll.eid,
            true,
            poll.restrictionState,
            poll.title,
            commonMappers.body(poll, !showRecipients),
            if (showRecipients) {
                // Polls get a bubble only in the compact form; body receives !showRecipients as
                // its second flag in the same way.
                poll.bubble(
                    accessibilityPrefix,
                    network,
                    pronouns
                )
            } else {
                null
            },
            commonMappers.interactions(
                poll,
                featureToggleModel?.separateCommentsAndReaction == true
            ).copy(
                count = poll.numVotes
            ),
            commonMappers.recipientTitle(poll),
            commonMappers.recipientName(poll),
            commonMappers.moreRecipientsCount(poll),
            poll.authorEid,
            poll.authorAvatar,
            poll.authorName?.fullName.orEmpty(),
            commonMappers.pronoun(poll, pronouns, network),
            poll.authorState.toUiModel(),
            poll.isExternalAuthor,
            commonMappers.sortedDate(poll),
            timestamp,
            dateUtil.timeSince(timestamp),
            poll.isEdited,
            poll.isSubscribed,
            poll.permissions,
            poll.answers(isVotable, translation),
            poll.hasUserVoted,
            poll.isEnded,
            canVote,
            showAsStatic = canVote.not() || poll.hasUserVoted || poll.isEnded,
            translation = translation?.let { commonMappers.translation(it) },
            pinnedString = poll.pinner?.let {
                stringProvider.getPinString(
                    accessibilityPrefix,
                    it.eid,
                    it.name.fullName,
                    MessageModel.Type.POLL
                )
            },
            annotatedPinnedString = poll.pinner?.let {
                stringProvider.getPinAnnotatedString(
                    accessibilityPrefix,
                    it.eid,
                    it.name.fullName,
                    poll.pinnedUntil
                )
            },
            options = emptyList()
        )
    }

    /**
     * The markdown body is built without the second flag, so that argument keeps its default.
     */
    private fun UpdateModel.mapToPinnedUpdateUiModel(
        hasManagePinned: Boolean,
        accessibilityPrefix: String?,
        featureToggleModel: FeatureToggleModel,
        network: NetworkResponse?,
        pronouns: List<PronounsResponse.Options>?
    ): Message {
        val timestamp = commonMappers.timestamp(this)
        return PinnedUpdateUiModel(
            eid,
            commonMappers.recipientTitle(this),
            commonMappers.recipientName(this),
            commonMappers.moreRecipientsCount(this),
            permissions,
            timestamp,
            dateUtil.timeSince(timestamp),
            isEdited,
            commonMappers.markdownBody(
                this,
                timelineFormattingEnabled = featureToggleModel.timelineFormatting
            ),
            authorAvatar,
            authorEid,
            authorName?.fullName.orEmpty(),
            commonMappers.pronoun(this, pronouns, network),
            stringProvider.getPinString(
                accessibilityPrefix,
                pinner?.eid,
                pinner?.name?.fullName,
                MessageModel.Type.UPDATE
            ),
            pinner?.let {
                stringProvider.getPinAnnotatedString(
                    accessibilityPrefix,
                    it.eid,
                    it.name.fullName,
                    pinnedUntil
                )
            },
            hasManagePinned,
            commonMappers.attachments(
                this,
                false,
                AttachmentUiModel.Video.ContainingMessageType.UPDATE
            ),
            restrictionState,
            null
        )
    }

    /**
     * Both checks pass the permission name to GroupModel.hasPermission and drive the membership
     * tile branches above.
     */
    private fun GroupModel.canRequestGroupMembership() = hasPermission("group_request_membership")

    private fun GroupModel.canViewTimeline() = hasPermission("view_group_timeline")

    /**
     * One user item is built per audience entry, with the avatar and the response. If the list is
     * shorter than the total number of responses, a counter with the difference is appended.
     * Example: 4 audience entries and 10 responses give 4 users and Counter(6); with 10 or more
     * entries no counter is added.
     */
    private fun HasEventModel.eventAudience(): List<AudienceItem> {
        val audienceList = audience.map {
            AudienceItem.User(it.avatarUrl, it.meta?.response)
        }
        val totalResponses = respondersCount.values.sum()

        return if (audienceList.size < totalResponses) {
            audienceList + AudienceItem.Counter(totalResponses - audienceList.size)
        } else {
            audienceList
        }
    }

    /**
     * A cancelled event returns null so no attendee count is shown; otherwise it returns the
     * ATTEND count, with 0 when the key is missing.
     */
    private fun HasEventModel.numAttenders() = if (isCancelled) {
        null
    } else {
        respondersCount[HasEventModel.EventResponse.ATTEND] ?: 0
    }

    /**
     * Returns text only when there is at least one reader and the model grants "view_readers", and
     * numReaders is passed for both parameters. The null result leaves the author info without a
     * read line.
     */
    private fun ReadersModel.getReadBy(): String? {
        return if (numReaders > 0 && PermissionUtil.hasAnyPermissions(permissions, "view_readers")) {
            stringProvider.getReadBy(numReaders, numReaders)
        } else {
            null
        }
    }

    /**
     * Works like getReadBy, but uses the acknowledgement count and the "view_acknowledgers"
     * permission.
     */
    private fun AcknowledgeableModel.getAcknowledgedBy(): String? {
        return if (numAcknowledged > 0 && PermissionUtil.hasAnyPermissions(
                permissions,
                "view_acknowledgers"
            )
        ) {
            stringProvider.getAcknowledgedBy(numAcknowledged, numAcknowledged)
        } else {
            null
        }
    }

    /**
     * The author name gets the pronoun in parentheses when one is found, giving "Name (pronoun)".
     * A null name becomes an empty string. The bubble is dropped when the plain text is null or
     * empty, even if annotated text exists. A missing annotated text becomes an empty
     * AnnotatedString.
     */
    private fun <T> T.bubble(
        accessibilityPrefix: String?,
        network: NetworkResponse?,
        pronouns: List<PronounsResponse.Options>?
    ): Bubble? where T : HasBubbleModel, T : HasAuthorModel, T : CommentableModel = if (bubble != null) {
        val pronoun = commonMappers.pronoun(this, pronouns, network)
        val fullName = authorName?.fullName?.let {
            if (pronoun != null) {
                "$it ($pronoun)"
            } else {
                it
            }
        }
        val bubbleText = stringProvider.getBubbleString(
            bubble,
            fullName.orEmpty(),
            recentCommenters,
            accessibilityPrefix
        )
        val bubbleAnnotatedText = stringProvider.getBubbleAnnotatedString(
            bubble,
            fullName.orEmpty(),
            recentCommenters,
            accessibilityPrefix
        )
        if (!bubbleText.isNullOrEmpty()) {
            Bubble(
                bubbleText,
                bubbleAnnotatedText ?: AnnotatedString("")
            )
        } else {
            null
        }
    } else {
        null
    }

    /**
     * The month name uses the short style in the default locale. A single-day event yields Simple
     * with the start month, start day and time range. Otherwise it yields Multi with formatted
     * start and last days. Example: an all-day event ending on day 5 shows day 4 as its last day,
     * while a timed event ends on its own endDate.
     */
    private fun HasEventModel.eventDate(status: EventTileUiModel.Status): EventDate {
        val startMonth = startDate.month.getDisplayName(TextStyle.SHORT, Locale.getDefault())
        val startDay = startDate.dayOfMonth.toString()
        if (isSingleDay(startDate, endDate, isAllDay)) {
            return EventDate.Simple(
                startMonth,
                startDay,
                generateTimeString(startDate, endDate, isAllDay),
                ""
            )
        }
        // All-day events are shown up to the day before their end date
        val lastDay = if (isAllDay) endDate.minusDays(1L) else endDate
        return EventDate.Multi(
            SimpleDateView.formatMultiDate(
                context,
                startMonth,
                startDay
            ),
            SimpleDateView.formatMultiDate(
                context,
                lastDay.month.getDisplayName(TextStyle.SHORT, Locale.getDefault()),
                lastDay.dayOfMonth.toString()
            ),
            generateTimeString(startDate, lastDay, isAllDay),
            ""
        )
    }

    /**
     * All-day events use the fixed all-day text. Otherwise both ends use the short 12- or 24-hour
     * pattern from dateUtil, and withZone converts each ZonedDateTime to the system default zone
     * before formatting.
     */
    private fun generateTimeString(
        startDate: ZonedDateTime,
        endDate: ZonedDateTime,
        isAllDay: Boolean
    ): String {
        return if (isAllDay) {
            stringProvider.getEventAllDayString()
        } else {
            val dateTimeFormatter =
                DateTimeFormatter.ofPattern(dateUtil.getTimePattern12or24short())
                    .withZone(ZoneId.systemDefault())
            stringProvider.getTimeRangeString(
                startDate.format(dateTimeFormatter),
                endDate.format(dateTimeFormatter)
            )
        }
    }

    /**
     * Cancelled is checked first, so an event that is both cancelled and over shows as Cancelled.
     * An event whose end is not yet past is Active with the user's response.
     */
    private fun HasEventModel.eventStatus(): EventTileUiModel.Status =
        when {
            isCancelled -> EventTileUiModel.Status.Cancelled
            endDate.isBefore(ZonedDateTime.now()) -> EventTileUiModel.Status.Past
            else -> EventTileUiModel.Status.Active(response)
        }

    /**
     * A missing location name becomes an empty string, and the edited flag travels with it.
     */
    private fun <T> T.eventLocation() where T : HasEventModel, T : EditableModel = EventLocation(
        location.name.orEmpty(),
        isEdited
    )

    /**
     * The reminder counts as active only if the given event's response is ATTEND or MAYBE and the
     * receiver holds at least one reminder. The event mapper passes the same model as both
     * receiver and argument.
     */
    private fun HasRemindersModel.isReminderActive(event: HasEventModel) =
        (event.response == HasEventModel.EventResponse.ATTEND ||
            event.response == HasEventModel.EventResponse.MAYBE) && reminders.isNotEmpty()

    /**
     * Reminders can be set only by users who answered ATTEND or MAYBE; any other response,
     * including none, disables them.
     */
    private fun HasEventModel.canSetReminder() =
        response == HasEventModel.EventResponse.ATTEND || response == HasEventModel.EventResponse.MAYBE
}
