package com.vallelix.feature.tasks.data

import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.OptionType
import com.vallelix.ui.models.AttachmentUiModel
import com.vallelix.ui.models.Body
import com.vallelix.ui.models.TranslationUiModel
import java.util.Date

/**
 * What the task detail screen shows.
 */
data class TaskDetailUiModel(
    val eid: String,
    val title: String,
    val isCompleted: Boolean,
    val createdBy: String,
    val createdDate: String,
    val assignedToUserEid: String?,
    val assignedToGroupEid: String?,
    val completedByUserEid: String?,
    val completedByText: String?,
    val completedByThumbnail: String?,
    val sharedCompletedByMultipleTitle: String?,
    val completed: Int,
    val remaining: Int,
    val dueDate: Date?,
    val canMarkComplete: Boolean,
    val canShowMenu: Boolean,
    val body: String?,
    val taskType: TaskType,
    val tags: String,
    val createdByTitle: String,
    val isCreatedByUser: Boolean,
    val isMultiRecipient: Boolean,
    val isMultiRecipientGroupTask: Boolean,
    val isMultipleRecipients: Boolean,
    val contentType: MessageModel.Type,
    val permissions: String,
    val assigneeTitle: String,
    val assigneeCountBadgeText: String?,
    val assignedToUserImageUrl: String?,
    val assignedToGroupImageUrl: String?,
    val markdownBody: Body,
    val translation: TranslationUiModel?,
    val attachments: List<AttachmentUiModel>,
    val actions: List<OptionType>,
)
