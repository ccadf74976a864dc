package com.vallelix.module.data.model.domain

import java.time.ZonedDateTime

/**
 * News being written, stored as a draft until it is sent. News written on the web may carry
 * formatting ([htmlBody]) that the app's editor would lose; [loseFormattingAcknowledged] records
 * that the user accepted that.
 */
data class ComposeNewsModel(
    override val eid: String,
    override val permissions: String = "",
    val title: String = "",
    val body: String = "",
    val htmlBody: String? = null,
    val loseFormattingAcknowledged: Boolean = false,
    val publishAt: ZonedDateTime? = null,
    val recipients: List<RecipientModel> = emptyList(),
    val isAcknowledgeable: Boolean = false,
    val isCommentable: Boolean = true,
    val isReactable: Boolean = true,
    val headerBackgroundEid: String? = null,
    val headerBackgroundUrl: String? = null,
    override val attachments: List<AttachmentModel> = emptyList(),
    override val uploads: List<UploadModel> = emptyList(),
) : HasAttachmentsModel, HasUploadsModel {

    override val type: MessageModel.Type
        get() = MessageModel.Type.NEWS
}
