package com.vallelix.module.data.model.domain

/**
 * A message (update, comment or private message) being written, stored as a draft until it is
 * sent.
 */
data class ComposeMessageModel(
    override val eid: String,
    override val type: MessageModel.Type,
    override val permissions: String = "",
    val restrictionState: RestrictableModel.State,
    val body: String?,
    val markdownBody: String?,
    val mentions: List<MentionModel>,
    val recipients: List<RecipientModel>,
    val parentCommentEid: String?,
    override val attachments: List<AttachmentModel>,
    override val uploads: List<UploadModel>,
) : HasAttachmentsModel, HasUploadsModel
