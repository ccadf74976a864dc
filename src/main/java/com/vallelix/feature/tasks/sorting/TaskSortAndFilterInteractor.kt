/*
 * Keeps one in-memory draft of both lists' sort and filter criteria for a single network, in draft
 * and draftNetworkEid, and edits it action by action. The draft starts from the first value of the
 * repository's flow. It is replaced whenever another network is asked for, which drops unsaved
 * edits made for the previous network. Each change sends OnOptionsChanged with the names its
 * labels need. SaveDraftOptions, or a change marked to apply immediately, writes both lists back
 * at once. A separate subscription, restarted by each SubscribeToOptions, sends options from the
 * observe use case alongside these results.
 */
package com.vallelix.feature.tasks.sorting

import com.vallelix.feature.tasks.data.TaskRepository.TasksCollectionType
import com.vallelix.feature.tasks.sorting.TaskSortAndFilterRepository.AllTaskSortAndFilterCriteria
import com.vallelix.feature.tasks.sorting.TaskSortAndFilterRepository.TaskSortAndFilterCriteria
import com.vallelix.feature.tasks.usecase.ObserveTaskSortAndFilterUseCase
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepositoryCo
import com.vallelix.viewmodel.rx.CoInteractor
import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Edits a draft of the task lists' sorting and filters, starting from the saved criteria, and
 * saves it on request (or at once, with isApplyFiltersImmediately).
 */
internal class TaskSortAndFilterInteractor @Inject constructor(
    private val taskSortAndFilterRepository: TaskSortAndFilterRepository,
    private val observeTaskSortAndFilterUseCase: ObserveTaskSortAndFilterUseCase,
    private val featureToggleRepositoryCo: FeatureToggleRepositoryCo,
    private val dbHandler: IDBHandler,
) : CoInteractor<TaskSortAndFilterAction, TaskSortAndFilterResult> {

    /**
     * Holds unsaved edits. It belongs to draftNetworkEid and is used only while that matches the
     * requested network.
     */
    private var draft: AllTaskSortAndFilterCriteria? = null
    private var draftNetworkEid: String? = null
    /**
     * The list that ClearDraftFilters and ShowAssignedByMe act on. It is set by loading the draft,
     * by opening a selection screen and by changing the draft.
     */
    private var lastCollectionType = TasksCollectionType.MY_TASKS

    override fun actionProcessor(action: Flow<TaskSortAndFilterAction>): Flow<TaskSortAndFilterResult> = channelFlow {
        var subscription: Job? = null
        action.collect { a ->
            if (a is TaskSortAndFilterAction.SubscribeToOptions) {
                // Only the latest subscription runs; cancelling the old one stops results for a
                // previous list or network.
                subscription?.cancel()
                subscription = launch {
                    observeTaskSortAndFilterUseCase(a.networkEid)
                        .map<AllTaskSortAndFilterCriteria, TaskSortAndFilterResult> { all ->
                            val criteria = all.forType(a.collectionType)
                            // assignedByMe comes from the subscribe action, not from the stored
                            // criteria, so every emission shows the caller's value.
                            optionsChanged(criteria.withAssignedByMe(a.assignedByMe), a.networkEid)
                        }
                        .catch { emit(TaskSortAndFilterResult.Error(it)) }
                        .collect { send(it) }
                }
            } else {
                // A failing action is reported as an Error and the loop goes on with the next
                // action. Cancellation is rethrown so the flow can stop.
                try {
                    process(a)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    send(TaskSortAndFilterResult.Error(e))
                }
            }
        }
    }

    private suspend fun ProducerScope<TaskSortAndFilterResult>.process(action: TaskSortAndFilterAction) {
        when (action) {
            is TaskSortAndFilterAction.SubscribeToOptions -> Unit
            is TaskSortAndFilterAction.LoadDraftOptions -> {
                lastCollectionType = action.collectionType
                // Unlike draft(), this always rereads the saved criteria, which discards unsaved
                // edits even for the same network.
                val saved = taskSortAndFilterRepository.getFlow(action.networkEid).first()
                draft = saved
                draftNetworkEid = action.networkEid
                send(optionsChanged(saved.forType(action.collectionType), action.networkEid))
            }
            is TaskSortAndFilterAction.SaveDraftOptions -> {
                // Saving when there is no draft for this network writes the saved criteria back
                // unchanged.
                val all = draft(action.networkEid)
                save(action.networkEid, all)
                // The draft is kept after saving, so later edits continue from what was saved.
                send(TaskSortAndFilterResult.SaveSuccessful(all.forType(action.collectionType)))
            }
            TaskSortAndFilterAction.LoadIsTagsEnabled ->
                send(TaskSortAndFilterResult.LoadIsTagsEnabled(featureToggleRepositoryCo.getCombinedTogglesFlow().first().tags))
            TaskSortAndFilterAction.ClearDraftFilters -> {
                // With no draft yet there is no network to act on, so the action is ignored.
                val networkEid = draftNetworkEid ?: return
                // Resets every filter of the last used list to the Filters defaults, leaves
                // sorting and order as they are, and does not save.
                change(lastCollectionType, networkEid, false) { it.copy(filters = TaskSortAndFilterCriteria.Filters()) }
            }
            is TaskSortAndFilterAction.OpenTagSelection -> send(
                TaskSortAndFilterResult.OpenTagSelection(current(action.collectionType, action.networkEid).filters.tagEidList)
            )
            is TaskSortAndFilterAction.OpenDueDateFilterSelection -> {
                val filters = current(action.collectionType, action.networkEid).filters
                // The redesigned filter screen takes one preset or a custom range.
                if (featureToggleRepositoryCo.getCombinedTogglesFlow().first().taskFiltersAndTabsRedesign) {
                    send(TaskSortAndFilterResult.OpenDueDateFilterSelectionNew(filters.dueDateFilterNew, filters.dueDateFilterCustom))
                } else {
                    send(TaskSortAndFilterResult.OpenDueDateFilterSelection(filters.dueDateFilters))
                }
            }
            is TaskSortAndFilterAction.OpenAuthorFilterScreen -> send(
                TaskSortAndFilterResult.OpenAuthorFilter(current(action.collectionType, action.networkEid).filters.authorsEidsList)
            )
            is TaskSortAndFilterAction.OpenTaskStatusFilterScreen -> send(
                TaskSortAndFilterResult.OpenTaskStatusFilter(current(action.collectionType, action.networkEid).filters.statusFilter)
            )
            is TaskSortAndFilterAction.OpenSortAndOrderSelection -> {
                val criteria = current(action.collectionType, action.networkEid)
                send(TaskSortAndFilterResult.OpenSortAndOrderSelection(criteria.sorting, criteria.order))
            }
            is TaskSortAndFilterAction.NewTagSelection ->
                change(action.collectionType, action.networkEid, action.isApplyFiltersImmediately) {
                    it.copy(filters = it.filters.copy(tagEidList = action.tagsEids))
                }
            is TaskSortAndFilterAction.SortOptionsChanged ->
                change(action.collectionType, action.networkEid, action.isApplyFiltersImmediately) {
                    it.copy(sorting = action.sortBy, order = action.order)
                }
            is TaskSortAndFilterAction.NewDueDateFilterSelection ->
                change(action.collectionType, action.networkEid, action.isApplyFiltersImmediately) {
                    it.copy(
                        filters = it.filters.copy(
                            dueDateFilters = action.filterList.orEmpty(),
                            dueDateFilterNew = action.filterNew,
                            dueDateFilterCustom = action.customDuration,
                        )
                    )
                }
            is TaskSortAndFilterAction.NewAssigneeSelection ->
                change(action.collectionType, action.networkEid, action.isApplyFiltersImmediately) {
                    it.copy(
                        filters = it.filters.copy(
                            assigneeEid = action.assignedEid,
                            assigneeName = action.assigneeName,
                            assigneeType = action.assigneeType,
                        )
                    )
                }
            is TaskSortAndFilterAction.NewStatusFilterSelection ->
                change(action.collectionType, action.networkEid, action.isApplyFiltersImmediately) {
                    it.copy(filters = it.filters.copy(statusFilter = action.statusFilter))
                }
            is TaskSortAndFilterAction.NewAuthorsFilterSelection ->
                change(action.collectionType, action.networkEid, action.isApplyFiltersImmediately) {
                    it.copy(filters = it.filters.copy(authorsEidsList = action.authorsEidsList))
                }
            is TaskSortAndFilterAction.ShowAssignedByMe -> {
                val networkEid = draftNetworkEid ?: return
                change(lastCollectionType, networkEid, false) { it.withAssignedByMe(action.assignedByMe) }
            }
        }
    }

    /** Changes the draft of [collectionType] (saving it when [applyNow]) and shows the result. */
    private suspend fun ProducerScope<TaskSortAndFilterResult>.change(
        collectionType: TasksCollectionType,
        networkEid: String,
        applyNow: Boolean,
        edit: (TaskSortAndFilterCriteria) -> TaskSortAndFilterCriteria,
    ) {
        // Recorded before the edit, so a later ClearDraftFilters or ShowAssignedByMe acts on this
        // list.
        lastCollectionType = collectionType
        val all = draft(networkEid)
        // Only the chosen list is edited and the other list's criteria are carried over untouched.
        // This matters because save writes both lists.
        val updated = when (collectionType) {
            TasksCollectionType.MY_TASKS -> all.copy(criteriaForMyTasks = edit(all.criteriaForMyTasks))
            TasksCollectionType.OTHER_TASKS -> all.copy(criteriaForOtherTasks = edit(all.criteriaForOtherTasks))
        }
        draft = updated
        // With applyNow both lists are saved, including unsaved edits made earlier to the other
        // list.
        if (applyNow) {
            save(networkEid, updated)
        }
        send(optionsChanged(updated.forType(collectionType), networkEid))
    }

    /** The draft of [networkEid], started from the saved criteria when there is none yet. */
    private suspend fun draft(networkEid: String): AllTaskSortAndFilterCriteria {
        val current = draft
        // The draft is reused only when it belongs to the same network. For example, a draft for
        // network A is dropped unsaved when an action names network B.
        if (current != null && draftNetworkEid == networkEid) {
            return current
        }
        // first() suspends until the flow gives one value, then stops collecting.
        val saved = taskSortAndFilterRepository.getFlow(networkEid).first()
        draft = saved
        draftNetworkEid = networkEid
        return saved
    }

    private suspend fun current(collectionType: TasksCollectionType, networkEid: String): TaskSortAndFilterCriteria {
        // Opening a selection screen also makes its list the last used one.
        lastCollectionType = collectionType
        return draft(networkEid).forType(collectionType)
    }

    /**
     * Always writes both lists together.
     */
    private suspend fun save(networkEid: String, all: AllTaskSortAndFilterCriteria) {
        taskSortAndFilterRepository.save(
            networkEid = networkEid,
            myTaskSortAndFilterCriteria = all.criteriaForMyTasks,
            otherTasksSortAndFilterCriteria = all.criteriaForOtherTasks,
        )
    }

    /** The criteria with the names that their labels show: first author, assignee, first tag. */
    private fun optionsChanged(criteria: TaskSortAndFilterCriteria, networkEid: String): TaskSortAndFilterResult.OnOptionsChanged {
        // Author and tag names are looked up only for the first eid of each list. With an empty
        // list, or an eid missing from the local store, the name is null. The assignee name is
        // taken as stored in the filter, with no lookup.
        val filters = criteria.filters
        return TaskSortAndFilterResult.OnOptionsChanged(
            criteria = criteria,
            firstAuthorName = filters.authorsEidsList.firstOrNull()?.let { dbHandler.getUser(it)?.fullName },
            assigneeName = filters.assigneeName,
            firstTagName = filters.tagEidList.firstOrNull()?.let { tagEid ->
                dbHandler.getTags(networkEid).firstOrNull { it.eid == tagEid }?.recommended?.name
            },
        )
    }

    private fun AllTaskSortAndFilterCriteria.forType(collectionType: TasksCollectionType) = when (collectionType) {
        TasksCollectionType.MY_TASKS -> criteriaForMyTasks
        TasksCollectionType.OTHER_TASKS -> criteriaForOtherTasks
    }

    /**
     * Sets only assignedByMe and keeps the other filters.
     */
    private fun TaskSortAndFilterCriteria.withAssignedByMe(assignedByMe: Boolean) =
        copy(filters = filters.copy(assignedByMe = assignedByMe))
}
