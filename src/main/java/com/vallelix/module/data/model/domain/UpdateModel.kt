/*
 * Holds an update message as a domain model and builds it from a legacy message response.
 * fromLegacyMessage reads the author and body through the legacy wrappers and copies counts,
 * dates, recipients, pin and restriction state. It converts the reaction type and the pin expiry
 * to domain types. The model's message type is always UPDATE.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse
import java.time.ZonedDateTime
import java.util.Date

/**
 * Every field except isPostingFailed and isSubscribed overrides a member of one of the implemented
 * interfaces, so a new interface member must be added here and filled in fromLegacyMessage.
 */
data class UpdateModel(
    override val eid: String,
    override val permissions: String,
    override val body: String?,
    override val markdownBody: String?,
    override val htmlBody: String?,
    override val mentions: List<MentionModel>,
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
    val isPostingFailed: Boolean,
    val isSubscribed: Boolean,
) : HasBodyModel, HasBubbleModel, HasAuthorModel, HasUserAuthorModel, CommentableModel, ReactableModel,
    EditableModel, HasDateModel, HasAttachmentsModel, HasRecipientsModel, HasPinModel, RestrictableModel {

    /**
     * Constant for every instance; it depends on no field.
     */
    override val type: MessageModel.Type
        get() = MessageModel.Type.UPDATE

    companion object {
        fun fromLegacyMessage(message: MessageResponse): UpdateModel {
            // The author and body wrappers are built once, and their fields are copied into the
            // model below.
            val author = LegacyHasAuthorModel(message)
            val body = LegacyHasBodyModel(message)
            // reactionType and pinnedUntil are converted only when present, so a null in the
            // response stays null. editedDate is taken from the response's editedTime, and
            // attachments are read through a separate legacy wrapper.
            return UpdateModel(
                eid = message.eid,
                permissions = message.permissions,
                body = body.body,
                markdownBody = body.markdownBody,
                htmlBody = body.htmlBody,
                mentions = body.mentions,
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
                isPostingFailed = message.isPostingFailed,
                isSubscribed = message.isSubscribed,
            )
        }
    }
}
