/*
 * A poll built from an API message with the same adapters and extensions as NewsModel, plus a list
 * of answers. Whether the user has voted is worked out from the answers, while the total vote
 * count is taken as sent.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse
import java.time.ZonedDateTime
import java.util.Date

/**
 * It has no status, readers or acknowledgement fields; HasBodyModel brings in the MessageModel
 * members.
 */
data class PollModel(
    override val eid: String,
    override val permissions: String,
    val title: String,
    override val body: String?,
    override val markdownBody: String?,
    override val htmlBody: String?,
    override val mentions: List<MentionModel>,
    val answers: List<Answer>,
    val isEnded: Boolean,
    val hasUserVoted: Boolean,
    val numVotes: Int,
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
    override val pinner: PinnerModel?,
    override val pinnedUntil: ZonedDateTime?,
    override val restrictionState: RestrictableModel.State,
    val isSubscribed: Boolean,
) : HasBodyModel, HasBubbleModel, HasAuthorModel, HasUserAuthorModel, CommentableModel, ReactableModel,
    EditableModel, HasDateModel, HasAttachmentsModel, HasRecipientsModel, HasPinModel, RestrictableModel {

    /**
     * Fixed to POLL whatever messageType says.
     */
    override val type: MessageModel.Type
        get() = MessageModel.Type.POLL

    /**
     * numVotes and percentageVotes are copied from the server and are not computed from each other
     * here.
     */
    data class Answer(
        val eid: String,
        val title: String,
        val numVotes: Int,
        val percentageVotes: Int,
        val hasUserVoted: Boolean,
    )

    /**
     * toMessageModel calls this factory for POLL messages.
     */
    companion object {
        /**
         * A null title becomes an empty string, and pinnedUntil is converted in the device's
         * default time zone.
         */
        fun fromLegacyMessage(message: MessageResponse): PollModel {
            // Both adapters are made once and read field by field; every read goes back to the
            // response.
            val author = LegacyHasAuthorModel(message)
            // Body text and mentions come from LegacyHasBodyModel, so a mention of an unknown type
            // counts as USER.
            val body = LegacyHasBodyModel(message)
            // Missing answers give an empty list, and with it hasUserVoted is false.
            val answers = message.answers.orEmpty().map {
                // Arguments are passed in order: eid, title, vote count, percentage, and the
                // user's own vote.
                Answer(it.eid, it.title, it.numVotes, it.percentageVotes, it.hasUserVoted)
            }
            // hasUserVoted is true when any answer is marked as voted, e.g. answers marked [false,
            // true] give true. numVotes is not summed from the answers but comes straight from the
            // response, so the two may differ.
            return PollModel(
                eid = message.eid,
                permissions = message.permissions,
                title = message.title.orEmpty(),
                body = body.body,
                markdownBody = body.markdownBody,
                htmlBody = body.htmlBody,
                mentions = body.mentions,
                answers = answers,
                isEnded = message.isEnded,
                hasUserVoted = answers.any { it.hasUserVoted },
                numVotes = message.numVotes,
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
                pinner = message.pinnerModel,
                pinnedUntil = message.pinnedUntil?.toZonedDateTime(),
                restrictionState = message.restrictionState,
                isSubscribed = message.isSubscribed,
            )
        }
    }
}
