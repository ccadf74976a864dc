/*
 * Holds a task as a domain model and builds it from a legacy message response. fromLegacyMessage
 * reads the author and body fields through the legacy wrappers and maps the response's task type
 * onto the model's own enum. It copies counts, dates, recipients, tags and attachments across. The
 * model always reports its message type as TASK, whatever its fields hold.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse
import java.util.Date

/**
 * A task. [numAssignees] and [numCompleted] count the people of a split task; for other types they
 * follow the recipients.
 */
data class TaskModel(
    override val eid: String,
    override val permissions: String,
    val title: String,
    override val body: String?,
    override val markdownBody: String?,
    override val htmlBody: String?,
    override val mentions: List<MentionModel>,
    override val taskType: HasTaskModel.Type,
    val isCompleted: Boolean,
    val dueDate: Date?,
    val completedAt: Date?,
    val completedBy: UserModel?,
    override val createdDate: Date,
    override val authorEid: String?,
    override val authorAvatar: String?,
    override val authorName: UserModel.Name?,
    override val authorPronouns: PronounsModel?,
    override val recipients: List<RecipientModel>,
    override val numRecipients: Int,
    val numCompleted: Int,
    val numAssignees: Int,
    val isMultipleRecipientsForGroupTask: Boolean,
    override val attachments: List<AttachmentModel>,
    val numAttachments: Int,
    val numImages: Int,
    val numFiles: Int,
    val tags: List<TagModel>,
) : HasBodyModel, HasTaskModel, HasAuthorModel, HasDateModel, HasAttachmentsModel, HasRecipientsModel {

    /**
     * Constant for every instance; it depends on no field.
     */
    override val type: MessageModel.Type
        get() = MessageModel.Type.TASK

    companion object {
        fun fromLegacyMessage(message: MessageResponse): TaskModel {
            // The author and body wrappers are built once here, and their fields are copied one by
            // one into the model below.
            val author = LegacyHasAuthorModel(message)
            val body = LegacyHasBodyModel(message)
            // A response with no task type becomes UNKNOWN instead of failing; each known type
            // maps to the model type of the same name.
            val taskType = when (message.taskType) {
                MessageResponse.TaskType.INDIVIDUAL -> HasTaskModel.Type.INDIVIDUAL
                MessageResponse.TaskType.SHARED -> HasTaskModel.Type.SHARED
                MessageResponse.TaskType.SPLIT -> HasTaskModel.Type.SPLIT
                null -> HasTaskModel.Type.UNKNOWN
            }
            // A missing title becomes an empty string, and missing embedded data gives a null
            // completedBy and an empty tag list. isMultipleRecipientsForGroupTask is true only
            // when the task type is not INDIVIDUAL and there is more than one recipient. For
            // example, SHARED with numRecipients 3 gives true, INDIVIDUAL with 3 gives false, and
            // UNKNOWN with 2 gives true.
            return TaskModel(
                eid = message.eid,
                permissions = message.permissions,
                title = message.title.orEmpty(),
                body = body.body,
                markdownBody = body.markdownBody,
                htmlBody = body.htmlBody,
                mentions = body.mentions,
                taskType = taskType,
                isCompleted = message.isCompleted,
                dueDate = message.dueDate,
                completedAt = message.completedAt,
                completedBy = message.embedded?.completedBy?.toModel(),
                createdDate = message.createdDate,
                authorEid = author.authorEid,
                authorAvatar = author.authorAvatar,
                authorName = author.authorName,
                authorPronouns = author.authorPronouns,
                recipients = message.recipientModels,
                numRecipients = message.numRecipients,
                numCompleted = message.numCompleted,
                numAssignees = message.numAssignees,
                isMultipleRecipientsForGroupTask = taskType != HasTaskModel.Type.INDIVIDUAL && message.numRecipients > 1,
                attachments = LegacyHasAttachmentsModel(message).attachments,
                numAttachments = message.numAttachments,
                numImages = message.numImageAttachments,
                numFiles = message.numFileAttachments,
                tags = message.embedded?.tags.orEmpty().toTagModelList(),
            )
        }
    }
}
