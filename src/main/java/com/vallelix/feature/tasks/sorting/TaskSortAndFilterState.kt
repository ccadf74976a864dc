/*
 * The UI state of the sort-and-filter screen: the current criteria, which are null until known,
 * one-shot events for navigation, saving and errors, and ready-made label strings for authors,
 * assignee and tags.
 */
package com.vallelix.feature.tasks.sorting

import com.vallelix.feature.tasks.sorting.TaskSortAndFilterRepository.TaskSortAndFilterCriteria
import com.vallelix.ui.state.UiStateWithId
import com.vallelix.viewmodel.rx.OneShot

/**
 * The newer due-date screen gets its custom range as an Array<String>, not as a
 * DueDateFilterCustom.
 */
internal data class TaskSortAndFilterState(
    val criteria: TaskSortAndFilterCriteria?,
    val openSelectTagsScreen: OneShot<List<String>?>,
    val openDueDateFilterScreen: OneShot<List<TaskSortAndFilterCriteria.DueDateFilter>?>,
    val openDueDateFilterScreenNew: OneShot<Pair<TaskSortAndFilterCriteria.DueDateFilterNew?, Array<String>?>?>,
    val openAuthorsFilterScreen: OneShot<List<String>?>,
    val openTaskStatusFilterScreen: OneShot<TaskSortAndFilterCriteria.StatusFilter?>,
    val openSortAndOrderSelection: OneShot<Pair<TaskSortAndFilterCriteria.Sorting, TaskSortAndFilterCriteria.Order>?>,
    val saveSuccessful: OneShot<TaskSortAndFilterCriteria?>,
    val error: OneShot<Throwable?>,
    val assignedByMe: Boolean,
    val authorsLabel: String,
    val assignee: String,
    val tagsLabel: String,
    val isTagsEnabled: Boolean,
) : UiStateWithId()
