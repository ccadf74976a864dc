package com.vallelix.feature.tasks.data

import java.util.Date

/**
 * What the task composer shows of its draft.
 */
data class ComposeTaskUiModel(
    val title: String,
    val markdownBody: String?,
    val tags: String,
    val shouldShowTaskTypes: Boolean,
    val tagsEnabled: Boolean,
    val assignedToUserId: String?,
    val dueDate: Date?,
    val taskType: TaskType,
    val assignedTo: String,
    val assignedToUserImageUrl: String?,
    val assignedToGroupImageUrl: String?,
    val assigneeCountBadgeText: String?,
)
