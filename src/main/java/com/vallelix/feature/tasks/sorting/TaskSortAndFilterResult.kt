/*
 * Results of the sort-and-filter pipeline: criteria that were saved or changed, requests to open
 * one of the selection screens seeded with the current values, whether tags are enabled, and a
 * failure.
 */
package com.vallelix.feature.tasks.sorting

import com.vallelix.feature.tasks.sorting.TaskSortAndFilterRepository.TaskSortAndFilterCriteria

internal sealed class TaskSortAndFilterResult {
    data class SaveSuccessful(val criteria: TaskSortAndFilterCriteria) : TaskSortAndFilterResult()
    /**
     * Next to the changed criteria it carries display names for the first author, the assignee and
     * the first tag, each null when none applies.
     */
    data class OnOptionsChanged(
        val criteria: TaskSortAndFilterCriteria,
        val firstAuthorName: String?,
        val assigneeName: String?,
        val firstTagName: String?,
    ) : TaskSortAndFilterResult()
    data class OpenTagSelection(val tagEidList: List<String>) : TaskSortAndFilterResult()
    data class OpenDueDateFilterSelection(
        val dueDateFilters: List<TaskSortAndFilterCriteria.DueDateFilter>?,
    ) : TaskSortAndFilterResult()
    data class OpenDueDateFilterSelectionNew(
        val dueDateFilter: TaskSortAndFilterCriteria.DueDateFilterNew?,
        val dueDateCustomFilter: TaskSortAndFilterCriteria.DueDateFilterCustom?,
    ) : TaskSortAndFilterResult()
    data class OpenAuthorFilter(val authorsEidsList: List<String>) : TaskSortAndFilterResult()
    data class OpenTaskStatusFilter(val statusFilter: TaskSortAndFilterCriteria.StatusFilter) : TaskSortAndFilterResult()
    data class OpenSortAndOrderSelection(
        val sorting: TaskSortAndFilterCriteria.Sorting,
        val order: TaskSortAndFilterCriteria.Order,
    ) : TaskSortAndFilterResult()
    data class Error(val throwable: Throwable) : TaskSortAndFilterResult()
    data class LoadIsTagsEnabled(val isTagsEnabled: Boolean) : TaskSortAndFilterResult()
}
