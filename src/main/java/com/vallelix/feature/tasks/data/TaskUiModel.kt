/*
 * A sealed hierarchy of task-list entries whose only member is a single task row. A row holds raw
 * values such as dueDate next to display-ready ones such as formattedDueDate. It also holds flags
 * for which buttons and menu entries the row shows.
 */
package com.vallelix.feature.tasks.data

import com.vallelix.ui.models.TranslationUiModel
import java.util.Date

sealed class TaskUiModel {

    /** One row of a task list. */
    data class TaskItemUiModel(
        val eid: String,
        val permissions: String,
        val title: String,
        val isCompleted: Boolean,
        val isNew: Boolean?,
        val showCompleteButton: Boolean,
        val hasAttachments: Boolean,
        val isStatusVisible: Boolean,
        val dueDate: Date?,
        val formattedDueDate: String?,
        val taskType: TaskType,
        val isShowMoreOptionsVisible: Boolean,
        val canEdit: Boolean,
        val canDelete: Boolean,
        val canTranslate: Boolean,
        val createdByTitle: String,
        val isCreatedByUser: Boolean,
        val sharedStatusFullName: String?,
        val isMultipleRecipients: Boolean,
        val assigneeCountBadgeText: String?,
        val translation: TranslationUiModel?,
        val taskRecipientImageUrl: String?,
        val taskRecipientBackgroundImageUrl: String?,
    ) : TaskUiModel()
}
