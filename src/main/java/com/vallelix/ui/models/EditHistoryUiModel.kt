package com.vallelix.ui.models

import com.vallelix.module.data.model.domain.MessageModel
import java.util.Date

/**
 * One version of a message in its edit history.
 */
data class EditHistoryUiModel(
    val eid: String,
    val type: MessageModel.Type,
    val body: Body,
    val title: String?,
    val recipientName: String?,
    val moreRecipients: Int?,
    val authorEid: String?,
    val authorAvatar: String?,
    val authorName: String,
    val pronoun: String?,
    val authorState: AuthorState,
    val isExternal: Boolean,
    val attachments: List<AttachmentUiModel>,
    val permissions: String,
    val editedDate: Date,
    val isTop: Boolean,
    val isBottom: Boolean
)
