/*
 * Defines the closed set of outcomes that the task-composing logic can report as a Result, each
 * subtype carrying only the data for that one outcome. Because the class is sealed, a `when` over
 * it must cover every subtype.
 */
package com.vallelix.feature.tasks.data

import com.vallelix.module.data.model.domain.ComposeTaskModel
import com.vallelix.module.data.model.domain.TagModel
import com.vallelix.module.data.model.domain.UploadModel
import com.vallelix.viewmodel.rx.Result

sealed class ComposeTaskResult : Result {
    /**
     * The property type is written out in full because inside this class the simple name
     * `TaskPermissions` would resolve to this nested subclass itself.
     */
    class TaskPermissions(val taskPermissions: com.vallelix.feature.tasks.data.TaskPermissions) : ComposeTaskResult()
    data class ComposeTaskModelLoaded(
        val composeTaskModel: ComposeTaskModel,
        val isTagsEnabled: Boolean,
        val isEditMode: Boolean,
        val isTaskFormattingEnabled: Boolean,
        val hasUserModifiedMarkdown: Boolean
    ) : ComposeTaskResult()

    data object LoadingStarted : ComposeTaskResult()
    data object LoadingFinished : ComposeTaskResult()
    data class Error(val throwable: Throwable) : ComposeTaskResult()
    /**
     * This is kept apart from Error so a failed submission can be handled differently from other
     * failures.
     */
    data class SubmitTaskError(val throwable: Throwable) : ComposeTaskResult()
    data class UploadFailed(val upload: UploadModel) : ComposeTaskResult()

    data class OpenGroupRecipientSelection(val canAssignIndividualTasks: Boolean) : ComposeTaskResult()
    data object OpenUserRecipientSelection : ComposeTaskResult()
    data class OpenTagSelection(val selectedTags: List<TagModel>) : ComposeTaskResult()
    data class TaskOperationState(val status: ComposeTaskState.Status) : ComposeTaskResult()
}
