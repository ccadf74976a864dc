/*
 * Actions that TaskSortAndFilterInteractor handles; nearly all of them name the task list and
 * network they apply to. They load or save the draft, watch the options, open a selection screen
 * seeded with the current values, or change one criterion. ClearDraftFilters and ShowAssignedByMe
 * carry no list or network and act on the last used ones.
 */
package com.vallelix.feature.tasks.sorting

import com.vallelix.feature.tasks.data.TaskRepository.TasksCollectionType
import com.vallelix.feature.tasks.sorting.TaskSortAndFilterRepository.TaskSortAndFilterCriteria
import com.vallelix.module.data.model.domain.GroupType

/**
 * With isApplyFiltersImmediately a change is saved at once; otherwise it stays in the draft until
 * SaveDraftOptions.
 */
internal sealed class TaskSortAndFilterAction {
    /**
     * Replaces any draft with the saved criteria of networkEid.
     */
    data class LoadDraftOptions(val collectionType: TasksCollectionType, val networkEid: String) : TaskSortAndFilterAction()
    /**
     * Watches the criteria from ObserveTaskSortAndFilterUseCase and shows each emission for
     * collectionType, with assignedByMe overridden by this action's flag.
     */
    data class SubscribeToOptions(
        val collectionType: TasksCollectionType,
        val assignedByMe: Boolean,
        val networkEid: String,
    ) : TaskSortAndFilterAction()
    data class SaveDraftOptions(val collectionType: TasksCollectionType, val networkEid: String) : TaskSortAndFilterAction()
    data object LoadIsTagsEnabled : TaskSortAndFilterAction()
    data object ClearDraftFilters : TaskSortAndFilterAction()
    data class OpenTagSelection(
        val collectionType: TasksCollectionType,
        val closeScreen: Boolean,
        val networkEid: String,
    ) : TaskSortAndFilterAction()
    data class OpenDueDateFilterSelection(
        val collectionType: TasksCollectionType,
        val closeScreen: Boolean,
        val networkEid: String,
    ) : TaskSortAndFilterAction()
    data class OpenAuthorFilterScreen(
        val collectionType: TasksCollectionType,
        val closeScreen: Boolean,
        val networkEid: String,
    ) : TaskSortAndFilterAction()
    data class OpenTaskStatusFilterScreen(
        val collectionType: TasksCollectionType,
        val closeScreen: Boolean,
        val networkEid: String,
    ) : TaskSortAndFilterAction()
    data class OpenSortAndOrderSelection(val collectionType: TasksCollectionType, val networkEid: String) : TaskSortAndFilterAction()
    /**
     * Replaces the whole list of tag eids rather than adding to it.
     */
    data class NewTagSelection(
        val collectionType: TasksCollectionType,
        val tagsEids: List<String>,
        val isApplyFiltersImmediately: Boolean,
        val networkEid: String,
    ) : TaskSortAndFilterAction()
    data class SortOptionsChanged(
        val collectionType: TasksCollectionType,
        val sortBy: TaskSortAndFilterCriteria.Sorting,
        val order: TaskSortAndFilterCriteria.Order,
        val isApplyFiltersImmediately: Boolean,
        val networkEid: String,
    ) : TaskSortAndFilterAction()
    /**
     * All three due-date fields are overwritten together. A null filterList is stored as an empty
     * list, while a null filterNew or customDuration is stored as null.
     */
    data class NewDueDateFilterSelection(
        val collectionType: TasksCollectionType,
        val filterList: List<TaskSortAndFilterCriteria.DueDateFilter>?,
        val filterNew: TaskSortAndFilterCriteria.DueDateFilterNew?,
        val customDuration: TaskSortAndFilterCriteria.DueDateFilterCustom?,
        val isApplyFiltersImmediately: Boolean,
        val networkEid: String,
    ) : TaskSortAndFilterAction()
    /**
     * Assignee eid, name and type are written together, so nulls in all three leave no assignee in
     * the criteria.
     */
    data class NewAssigneeSelection(
        val collectionType: TasksCollectionType,
        val assignedEid: String?,
        val assigneeName: String?,
        val assigneeType: GroupType?,
        val isApplyFiltersImmediately: Boolean,
        val networkEid: String,
    ) : TaskSortAndFilterAction()
    data class NewStatusFilterSelection(
        val collectionType: TasksCollectionType,
        val statusFilter: TaskSortAndFilterCriteria.StatusFilter,
        val isApplyFiltersImmediately: Boolean,
        val networkEid: String,
    ) : TaskSortAndFilterAction()
    data class NewAuthorsFilterSelection(
        val collectionType: TasksCollectionType,
        val authorsEidsList: List<String>,
        val isApplyFiltersImmediately: Boolean,
        val networkEid: String,
    ) : TaskSortAndFilterAction()
    /**
     * Changes the draft of the last used list without saving. It does nothing until a draft exists
     * for some network.
     */
    data class ShowAssignedByMe(val assignedByMe: Boolean) : TaskSortAndFilterAction()
}
