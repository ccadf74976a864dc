/*
 * Domain model of a comment, built from a legacy MessageResponse in the same way as other message
 * kinds. Unlike them, it has no bubble, comment count, recent commenters or restriction state.
 * parentEid links the comment to the message it answers and deletedBy is copied as sent; both may
 * be null. It implements the shared body, author, reaction, edit, date, attachment and recipient
 * interfaces, so code written against them treats comments like any other message.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse
import java.util.Date

data class CommentModel(
    override val eid: String,
    override val permissions: String,
    val parentEid: String?,
    override val body: String?,
    override val markdownBody: String?,
    override val htmlBody: String?,
    override val mentions: List<MentionModel>,
    override val authorEid: String?,
    override val authorAvatar: String?,
    override val authorName: UserModel.Name?,
    override val authorPronouns: PronounsModel?,
    override val authorState: UserModel.UserState,
    override val isExternalAuthor: Boolean,
    override val numReactions: Int,
    override val reactionType: ReactableModel.ReactionType?,
    override val isEdited: Boolean,
    override val editedDate: Date?,
    override val createdDate: Date,
    override val attachments: List<AttachmentModel>,
    override val recipients: List<RecipientModel>,
    override val numRecipients: Int,
    val deletedBy: String?,
) : HasBodyModel, HasAuthorModel, HasUserAuthorModel, ReactableModel, EditableModel, HasDateModel,
    HasAttachmentsModel, HasRecipientsModel {

    /**
     * Always COMMENT, which is how callers holding a MessageModel tell comments apart from other
     * messages.
     */
    override val type: MessageModel.Type
        get() = MessageModel.Type.COMMENT

    companion object {
        /**
         * Copies the fields one to one without validation, so a null parentEid or deletedBy stays
         * null. The reaction type is converted only when the user's metadata has one; otherwise it
         * stays null.
         */
        fun fromLegacyMessage(message: MessageResponse): CommentModel {
            // Built once and shared by the four author fields.
            val author = LegacyHasAuthorModel(message)
            // Built once so body, markdownBody, htmlBody and mentions come from the same adapter.
            val body = LegacyHasBodyModel(message)
            return CommentModel(
                eid = message.eid,
                permissions = message.permissions,
                parentEid = message.parentEid,
                body = body.body,
                markdownBody = body.markdownBody,
                htmlBody = body.htmlBody,
                mentions = body.mentions,
                authorEid = author.authorEid,
                authorAvatar = author.authorAvatar,
                authorName = author.authorName,
                authorPronouns = author.authorPronouns,
                authorState = message.authorState,
                isExternalAuthor = message.isExternalAuthor,
                numReactions = message.numReactions,
                reactionType = message.endUserMetadata.reactionType?.toDomain(),
                isEdited = message.isEdited,
                editedDate = message.editedTime,
                createdDate = message.createdDate,
                attachments = LegacyHasAttachmentsModel(message).attachments,
                recipients = message.recipientModels,
                numRecipients = message.numRecipients,
                deletedBy = message.deletedBy,
            )
        }
    }
}
