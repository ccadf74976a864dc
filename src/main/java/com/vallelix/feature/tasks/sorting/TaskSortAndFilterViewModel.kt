/*
 * Turns calls from the task sort and filter screen into actions posted to the interactor, then
 * folds the results it emits into one immutable state. The state keeps the current criteria and
 * ready-made labels, plus OneShot event fields for opening selection screens, save success and
 * errors. Call init before any method that reads collectionType, because that field stays unset
 * until then. Change actions forward isApplyFiltersImmediately as given, while the open-screen
 * actions send its inverse as closeScreen.
 */
package com.vallelix.feature.tasks.sorting

import com.vallelix.feature.tasks.data.TaskRepository
import com.vallelix.feature.tasks.sorting.TaskSortAndFilterRepository.TaskSortAndFilterCriteria
import com.vallelix.module.data.model.domain.GroupType
import com.vallelix.usecase.StringProvider
import com.vallelix.util.SharedStorageUtils
import com.vallelix.viewmodel.coroutines.CoViewModel
import com.vallelix.viewmodel.rx.OneShot
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import java.time.format.DateTimeFormatter
import nl.vallelix.bidfood.R

@HiltViewModel
internal class TaskSortAndFilterViewModel @Inject constructor(
    interactor: TaskSortAndFilterInteractor,
    sharedStorageUtils: SharedStorageUtils,
    val stringProvider: StringProvider
) : CoViewModel<TaskSortAndFilterAction, TaskSortAndFilterResult, TaskSortAndFilterState>(interactor) {

    /**
     * Set only by init. Every posting method except loadIsTagsEnabled, clearDraftFilters and
     * showAssignedByMe reads it, so calling one of those others before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var collectionType: TaskRepository.TasksCollectionType
    /**
     * Stays false until init sets it, so open-screen actions posted before then would carry
     * closeScreen = true.
     */
    private var isApplyFiltersImmediately = false
    /**
     * Read once while the view model is built. The !! throws NullPointerException if storage has
     * no value, so the view model cannot be created.
     */
    private var networkEid: String = sharedStorageUtils.getNetworkEid()!!

    /**
     * criteria stays null until the first OnOptionsChanged arrives, and every event field starts
     * as OneShot.empty().
     */
    override fun getDefaultState() = TaskSortAndFilterState(
        criteria = null,
        openSelectTagsScreen = OneShot.empty(),
        openDueDateFilterScreen = OneShot.empty(),
        openDueDateFilterScreenNew = OneShot.empty(),
        openAuthorsFilterScreen = OneShot.empty(),
        openTaskStatusFilterScreen = OneShot.empty(),
        openSortAndOrderSelection = OneShot.empty(),
        saveSuccessful = OneShot.empty(),
        error = OneShot.empty(),
        assignedByMe = false,
        authorsLabel = "",
        assignee = "",
        tagsLabel = "",
        isTagsEnabled = false
    )

    /**
     * Each branch copies the previous state and replaces only the fields tied to that result, so
     * earlier criteria and labels survive event-only results.
     */
    override fun stateReducer(): (TaskSortAndFilterState, TaskSortAndFilterResult) -> TaskSortAndFilterState =
        { previousState, result ->
            when (result) {
                is TaskSortAndFilterResult.SaveSuccessful -> {
                    previousState.copy(saveSuccessful = OneShot(result.criteria))
                }
                is TaskSortAndFilterResult.OnOptionsChanged -> {
                    // OnOptionsChanged is the only result that sets criteria and the three labels,
                    // and it recomputes all of them from the same result each time.
                    val criteria = result.criteria
                    val authorsLabel = getAuthorsLabel(result)
                    val assignee = getAssigneeLabel(result)
                    val tagsLabel = getTagsLabel(result)

                    previousState.copy(
                        criteria = criteria,
                        assignedByMe = result.criteria.filters.assignedByMe,
                        authorsLabel = authorsLabel,
                        assignee = assignee,
                        tagsLabel = tagsLabel
                    )
                }
                is TaskSortAndFilterResult.OpenTagSelection -> {
                    previousState.copy(
                        openSelectTagsScreen = OneShot(result.tagEidList)
                    )
                }
                is TaskSortAndFilterResult.OpenDueDateFilterSelection -> {
                    previousState.copy(
                        openDueDateFilterScreen = OneShot(result.dueDateFilters)
                    )
                }
                is TaskSortAndFilterResult.OpenDueDateFilterSelectionNew -> {
                    // Pairs the chosen due-date filter with the custom range strings, and the
                    // range is null unless both its dates are present.
                    previousState.copy(
                        openDueDateFilterScreenNew = OneShot(
                            result.dueDateFilter to
                                getCustomDateRangeString(
                                    result.dueDateCustomFilter
                                )
                        )
                    )
                }
                is TaskSortAndFilterResult.OpenAuthorFilter -> {
                    previousState.copy(
                        openAuthorsFilterScreen = OneShot(result.authorsEidsList)
                    )
                }
                is TaskSortAndFilterResult.OpenTaskStatusFilter -> {
                    previousState.copy(
                        openTaskStatusFilterScreen = OneShot(result.statusFilter)
                    )
                }
                is TaskSortAndFilterResult.OpenSortAndOrderSelection -> {
                    // Sends sorting and order together as one Pair for the selection screen.
                    previousState.copy(
                        openSortAndOrderSelection = OneShot(result.sorting to result.order)
                    )
                }
                is TaskSortAndFilterResult.Error -> {
                    // Only the error event changes, so the criteria and labels shown before the
                    // failure stay in place.
                    previousState.copy(error = OneShot(result.throwable))
                }
                is TaskSortAndFilterResult.LoadIsTagsEnabled -> {
                    previousState.copy(
                        isTagsEnabled = result.isTagsEnabled
                    )
                }
            }
        }

    /**
     * Builds the authors label from the EVENT_CREATED_BY_TITLE string filled with firstAuthorName,
     * or with the all-time string if that name is null. For example, 3 selected author eids give a
     * suffix of ", + 2", while 0 or 1 eids give no suffix.
     */
    private fun getAuthorsLabel(result: TaskSortAndFilterResult.OnOptionsChanged): String {
        val authorsSize = result.criteria.filters.authorsEidsList.size
        val hintString = result.firstAuthorName
            ?: stringProvider.getStringById(R.string.TASK_FILTER_DATE_RANGE_ALL_TIME)
        var authorsString = stringProvider.getStringById(R.string.EVENT_CREATED_BY_TITLE, hintString)

        // The suffix counts the authors beyond the first, so it needs at least two.
        if (authorsSize >= 2) {
            val additionalAuthors = authorsSize - 1
            authorsString += ", + $additionalAuthors"
        }
        return authorsString
    }

    /**
     * A null assigneeName falls back to the all-assignees title.
     */
    private fun getAssigneeLabel(result: TaskSortAndFilterResult.OnOptionsChanged): String {
        return result.assigneeName ?: stringProvider.getStringById(R.string.TASKS_RECIPIENTS_ALL_ASSIGNEES_TITLE)
    }

    /**
     * With firstTagName "A" and 3 tag eids the label is "A, + 2", with 1 eid it is "A", and with a
     * null name it is the TITLE_TAGS string whatever the list size.
     */
    private fun getTagsLabel(result: TaskSortAndFilterResult.OnOptionsChanged): String {
        val tagsSize = result.criteria.filters.tagEidList.size
        return if (result.firstTagName != null && tagsSize >= 2) {
            val additionalTags = tagsSize - 1
            "${result.firstTagName}, + $additionalTags"
        } else if (result.firstTagName != null) {
            result.firstTagName
        } else {
            stringProvider.getStringById(R.string.TITLE_TAGS)
        }
    }

    /**
     * Formats both bounds with ISO_DATE_TIME. A null filter or either missing bound gives null
     * rather than a one-sided range.
     */
    private fun getCustomDateRangeString(customFilter: TaskSortAndFilterCriteria.DueDateFilterCustom?): Array<String>? {
        val startDate = customFilter?.startDate?.format(DateTimeFormatter.ISO_DATE_TIME)
        val endDate = customFilter?.endDate?.format(DateTimeFormatter.ISO_DATE_TIME)
        return if (startDate != null && endDate != null) arrayOf(startDate, endDate) else null
    }

    /**
     * Asks the interactor to load the draft criteria for the current collection and network.
     */
    fun loadDraftOptions() {
        postAction(
            TaskSortAndFilterAction.LoadDraftOptions(collectionType = collectionType, networkEid = networkEid)
        )
    }

    fun loadIsTagsEnabled() {
        postAction(
            TaskSortAndFilterAction.LoadIsTagsEnabled
        )
    }

    /**
     * assignedByMe is passed through as given, alongside the collection and network set at
     * construction and in init.
     */
    fun subscribeToOptions(assignedByMe: Boolean) {
        postAction(
            TaskSortAndFilterAction.SubscribeToOptions(
                collectionType = collectionType,
                assignedByMe = assignedByMe,
                networkEid = networkEid
            )
        )
    }

    /**
     * Must run before the posting methods that read collectionType. Calling it again replaces both
     * values for later actions, but actions already posted keep their old values.
     */
    fun init(isApplyFiltersImmediately: Boolean, collectionType: TaskRepository.TasksCollectionType) {
        this.isApplyFiltersImmediately = isApplyFiltersImmediately
        this.collectionType = collectionType
    }

    /**
     * The tag eids are forwarded as they are, together with the immediate-apply flag.
     */
    fun newTagSelection(tagEidList: List<String>) {
        postAction(
            TaskSortAndFilterAction.NewTagSelection(
                collectionType = collectionType,
                tagsEids = tagEidList,
                isApplyFiltersImmediately = isApplyFiltersImmediately,
                networkEid = networkEid
            )
        )
    }

    fun sortOptionsChanged(
        sortBy: TaskSortAndFilterCriteria.Sorting,
        sortOrder: TaskSortAndFilterCriteria.Order
    ) {
        // The sort field and order are sent together in one action, along with the immediate-apply
        // flag.
        postAction(
            TaskSortAndFilterAction.SortOptionsChanged(
                collectionType = collectionType,
                sortBy = sortBy,
                order = sortOrder,
                isApplyFiltersImmediately = isApplyFiltersImmediately,
                networkEid = networkEid
            )
        )
    }

    /**
     * closeScreen is the inverse of the immediate-apply flag. After init(true, …) it is false, and
     * after init(false, …) it is true.
     */
    fun openSelectTagsScreen() {
        postAction(
            TaskSortAndFilterAction.OpenTagSelection(
                collectionType = collectionType,
                closeScreen = !isApplyFiltersImmediately,
                networkEid = networkEid
            )
        )
    }

    /**
     * This action carries no collection or network, so it does not depend on init.
     */
    fun clearDraftFilters() {
        postAction(
            TaskSortAndFilterAction.ClearDraftFilters
        )
    }

    /**
     * The saved criteria come back through a SaveSuccessful result, which the reducer stores as
     * the saveSuccessful event.
     */
    fun saveDraftOptions() {
        postAction(
            TaskSortAndFilterAction.SaveDraftOptions(
                collectionType = collectionType,
                networkEid = networkEid
            )
        )
    }

    fun newDueDateFiltersSelection(
        dueDateFilters: List<TaskSortAndFilterCriteria.DueDateFilter>?,
        dueDateFilterNew: TaskSortAndFilterCriteria.DueDateFilterNew?,
        customDuration: TaskSortAndFilterCriteria.DueDateFilterCustom?
    ) {
        // All three due-date arguments may be null and are forwarded unchanged; the interactor
        // decides which ones apply.
        postAction(
            TaskSortAndFilterAction.NewDueDateFilterSelection(
                collectionType = collectionType,
                filterList = dueDateFilters,
                filterNew = dueDateFilterNew,
                customDuration = customDuration,
                isApplyFiltersImmediately = isApplyFiltersImmediately,
                networkEid = networkEid
            )
        )
    }

    /**
     * closeScreen follows the same inverse rule as in openSelectTagsScreen.
     */
    fun openDueDateFilterScreen() {
        postAction(
            TaskSortAndFilterAction.OpenDueDateFilterSelection(
                collectionType = collectionType,
                closeScreen = !isApplyFiltersImmediately,
                networkEid = networkEid
            )
        )
    }

    /**
     * closeScreen follows the same inverse rule as in openSelectTagsScreen.
     */
    fun openAuthorFilterScreen() {
        postAction(
            TaskSortAndFilterAction.OpenAuthorFilterScreen(
                collectionType = collectionType,
                closeScreen = !isApplyFiltersImmediately,
                networkEid = networkEid
            )
        )
    }

    /**
     * closeScreen follows the same inverse rule as in openSelectTagsScreen.
     */
    fun openTaskStatusFilterScreen() {
        postAction(
            TaskSortAndFilterAction.OpenTaskStatusFilterScreen(
                collectionType = collectionType,
                closeScreen = !isApplyFiltersImmediately,
                networkEid = networkEid
            )
        )
    }

    /**
     * Unlike the other open-screen actions, this one sends no closeScreen flag.
     */
    fun openSortAndOrderSelection() {
        postAction(
            TaskSortAndFilterAction.OpenSortAndOrderSelection(
                collectionType = collectionType,
                networkEid = networkEid
            )
        )
    }

    fun newAssigneeSelection(assignedEid: String?, assigneeName: String?, assigneeType: GroupType?) {
        // The arguments are positional, so their order must match the constructor of
        // NewAssigneeSelection.
        postAction(
            TaskSortAndFilterAction.NewAssigneeSelection(
                collectionType,
                assignedEid,
                assigneeName,
                assigneeType,
                isApplyFiltersImmediately,
                networkEid
            )
        )
    }

    /**
     * Sends only the flag, with no collection, network or immediate-apply value.
     */
    fun showAssignedByMe(assignedByMe: Boolean) {
        postAction(
            TaskSortAndFilterAction.ShowAssignedByMe(assignedByMe)
        )
    }

    /**
     * The chosen status filter is forwarded together with the immediate-apply flag.
     */
    fun newStatusFilterSelection(statusFilter: TaskSortAndFilterCriteria.StatusFilter) {
        postAction(
            TaskSortAndFilterAction.NewStatusFilterSelection(
                collectionType = collectionType,
                statusFilter = statusFilter,
                isApplyFiltersImmediately = isApplyFiltersImmediately,
                networkEid = networkEid
            )
        )
    }

    /**
     * usersEids becomes authorsEidsList, whose size getAuthorsLabel later uses for the ", + n"
     * suffix.
     */
    fun newAuthorSelection(usersEids: List<String>) {
        postAction(
            TaskSortAndFilterAction.NewAuthorsFilterSelection(
                collectionType = collectionType,
                authorsEidsList = usersEids,
                isApplyFiltersImmediately = isApplyFiltersImmediately,
                networkEid = networkEid
            )
        )
    }
}
