/*
 * Domain model of an event message, built from a legacy MessageResponse. Besides the shared
 * message interfaces it carries event data: start and end as ZonedDateTime, all-day and cancelled
 * flags, answer counts, the user's own answer, the audience, the location and reminders.
 * fromLegacyMessage fills in missing dates, turns missing lists into empty ones and drops answer
 * keys it cannot map, so sparse responses still produce a complete model.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse
import java.time.ZonedDateTime
import java.util.Date

data class EventModel(
    override val eid: String,
    override val permissions: String,
    val title: String,
    val headerImage: String?,
    override val body: String?,
    override val markdownBody: String?,
    override val htmlBody: String?,
    override val mentions: List<MentionModel>,
    override val startDate: ZonedDateTime,
    override val endDate: ZonedDateTime,
    override val isAllDay: Boolean,
    override val isCancelled: Boolean,
    override val respondersCount: Map<HasEventModel.EventResponse, Int>,
    override val response: HasEventModel.EventResponse?,
    override val audience: List<UserModel>,
    override val location: LocationModel,
    override val reminders: List<ReminderModel>,
    override val bubble: BubbleModel?,
    override val authorEid: String?,
    override val authorAvatar: String?,
    override val authorName: UserModel.Name?,
    override val authorPronouns: PronounsModel?,
    override val authorState: UserModel.UserState,
    override val isExternalAuthor: Boolean,
    override val numComments: Int,
    override val recentCommenters: List<UserModel>,
    override val numReactions: Int,
    override val reactionType: ReactableModel.ReactionType?,
    override val isEdited: Boolean,
    override val editedDate: Date?,
    override val createdDate: Date,
    override val attachments: List<AttachmentModel>,
    override val recipients: List<RecipientModel>,
    override val numRecipients: Int,
    override val restrictionState: RestrictableModel.State,
    val isSubscribed: Boolean,
) : HasBodyModel, HasEventModel, HasRemindersModel, HasBubbleModel, HasAuthorModel, HasUserAuthorModel,
    CommentableModel, ReactableModel, EditableModel, HasDateModel, HasAttachmentsModel, HasRecipientsModel,
    RestrictableModel {

    // Always EVENT, for callers that switch on MessageModel.Type.
    override val type: MessageModel.Type
        get() = MessageModel.Type.EVENT

    companion object {
        /**
         * The user's own answer comes from their reaction metadata; missing start or end dates
         * count as the publish time.
         */
        fun fromLegacyMessage(message: MessageResponse): EventModel {
            // Built once and read for the four author fields.
            val author = LegacyHasAuthorModel(message)
            // Built once so body, markdownBody, htmlBody and mentions come from one adapter.
            val body = LegacyHasBodyModel(message)
            // start falls back to createdDate, and the end then falls back to start rather than to
            // createdDate. For example, with a start of 09:00, no end and creation at 08:00, the
            // event runs 09:00 to 09:00. With neither date, both are 08:00.
            val start = (message.startDate ?: message.createdDate).toZonedDateTime()
            // A missing title becomes "". A response key for which fromString returns null is
            // dropped along with its count, and if two keys map to the same answer, toMap keeps
            // the later count. fromLegacy is called even when the rsvp chain yields null, so its
            // handling of null decides the response. A missing audience or missing reminders
            // become empty lists.
            return EventModel(
                eid = message.eid,
                permissions = message.permissions,
                title = message.title.orEmpty(),
                headerImage = message.headerImage,
                body = body.body,
                markdownBody = body.markdownBody,
                htmlBody = body.htmlBody,
                mentions = body.mentions,
                startDate = start,
                endDate = message.endDate?.toZonedDateTime() ?: start,
                isAllDay = message.isAllDay,
                isCancelled = message.isCancelled,
                respondersCount = message.respondersCount.orEmpty().mapNotNull { (key, count) ->
                    HasEventModel.EventResponse.fromString(key)?.let { it to count }
                }.toMap(),
                response = message.embedded?.user?.meta?.rsvp.fromLegacy(),
                audience = message.embedded?.audience.orEmpty().map { it.toModel() },
                location = LocationModel(message.location),
                reminders = message.reminders.orEmpty().map { ReminderModel(it) },
                bubble = message.bubbleModel,
                authorEid = author.authorEid,
                authorAvatar = author.authorAvatar,
                authorName = author.authorName,
                authorPronouns = author.authorPronouns,
                authorState = message.authorState,
                isExternalAuthor = message.isExternalAuthor,
                numComments = message.numComments,
                recentCommenters = message.recentCommenterModels,
                numReactions = message.numReactions,
                reactionType = message.endUserMetadata.reactionType?.toDomain(),
                isEdited = message.isEdited,
                editedDate = message.editedTime,
                createdDate = message.createdDate,
                attachments = LegacyHasAttachmentsModel(message).attachments,
                recipients = message.recipientModels,
                numRecipients = message.numRecipients,
                restrictionState = message.restrictionState,
                isSubscribed = message.isSubscribed,
            )
        }
    }
}
