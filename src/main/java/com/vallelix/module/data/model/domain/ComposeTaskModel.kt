/*
 * Draft state of a task being composed or edited. With every default it is an untitled INDIVIDUAL
 * task with no due date, recipients, tags, attachments or uploads, and numRecipients is 0.
 */
package com.vallelix.module.data.model.domain

import java.util.Date

/**
 * A task being written or edited, stored as a draft until it is sent.
 */
data class ComposeTaskModel(
    override val eid: String = "",
    override val permissions: String = "",
    val title: String = "",
    val body: String? = null,
    val markdownBody: String = "",
    val taskType: HasTaskModel.Type = HasTaskModel.Type.INDIVIDUAL,
    val dueDate: Date? = null,
    val recipients: List<RecipientModel> = emptyList(),
    val numRecipients: Int = 0,
    val tags: List<TagModel> = emptyList(),
    override val attachments: List<AttachmentModel> = emptyList(),
    override val uploads: List<UploadModel> = emptyList(),
) : HasAttachmentsModel, HasUploadsModel {

    /**
     * Always TASK; taskType is a separate value and does not change it.
     */
    override val type: MessageModel.Type
        get() = MessageModel.Type.TASK
}
