/*
 * Backs a user picker: each public method posts actions to the interactor through CoViewModel, and
 * every result it returns is folded into SelectUsersState by stateReducer. init sets up
 * preselection, the data subscription and the first page once, and later calls to loadData and
 * loadMore drive searching and paging. OneShot fields carry one-time events such as errors and the
 * end of loading.
 */
package com.vallelix.viewmodel.selectusers

import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.ui.models.UserUiModel
import com.vallelix.viewmodel.coroutines.CoViewModel
import com.vallelix.viewmodel.rx.OneShot
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class SelectUsersViewModel @Inject constructor(
    interactor: SelectUsersInteractor
) : CoViewModel<SelectUsersAction, SelectUsersResult, SelectUsersState>(
    interactor = interactor
) {

    /**
     * Set after the first init, so a second call to init posts nothing.
     */
    private var isInited = false

    override fun getDefaultState() = SelectUsersState(
        selectedUsers = emptyList(),
        selectableUsers = emptyList(),
        isLoading = true,
        hasMore = false,
        error = OneShot.empty(),
        disableSearch = OneShot.empty(),
        finishLoading = OneShot.empty()
    )

    /**
     * Every branch returns a copy of the previous state, so any field a result does not touch
     * keeps its old value.
     */
    override fun stateReducer() = { prevState: SelectUsersState, result: SelectUsersResult ->
        when (result) {
            is SelectUsersResult.Error -> {
                prevState.copy(
                    error = OneShot(result.error)
                )
            }
            // Stops the spinner but, unlike LoadingFinished, emits no finishLoading event.
            SelectUsersResult.LoadingFailed -> {
                prevState.copy(
                    isLoading = false
                )
            }
            SelectUsersResult.LoadingStarted -> {
                prevState.copy(
                    isLoading = true
                )
            }
            SelectUsersResult.LoadingFinished -> {
                prevState.copy(
                    isLoading = false,
                    finishLoading = OneShot(Unit)
                )
            }
            is SelectUsersResult.SelectionChanged -> {
                prevState.copy(
                    disableSearch = OneShot(Unit)
                )
            }
            is SelectUsersResult.UsersUpdated -> {
                // A listed user counts as selected when its eid is among the selected eids: with
                // selected eids {a} and users a and b, a gets isSelected true and b false. Chips
                // show first names only, and search is enabled only while nothing is selected.
                prevState.copy(
                    selectableUsers = result.users.map { it.toModel(isFullName = true, isSelected = it.eid in result.selectedUsers.map(UserModel::eid), displayJobTitle = false) },
                    selectedUsers = result.selectedUsers.map { it.toModel(isFullName = false, isSelected = true, displayJobTitle = false) },
                    isSearchEnabled = result.selectedUsers.isEmpty()
                )
            }
            is SelectUsersResult.HasMoreChanged -> {
                prevState.copy(
                    hasMore = result.hasMore
                )
            }
        }
    }

    fun init(filteredEids: Collection<String>, preSelectedEids: Collection<String>, isSingleSelect: Boolean, disableSearchOnSelect: Boolean, taskAuthorsInfo: TaskAuthorsInfo? = null) {
        if (!isInited) {
            // Preselection is posted before the subscription and the first page. Single select
            // excludes the current user, while multi-select asks for the current user to be
            // inserted.
            postAction(SelectUsersAction.PreselectUsers(preSelectedEids))
            postAction(SelectUsersAction.SubscribeToData(search = null, filteredEids = filteredEids.toSet(), excludeCurrentUser = isSingleSelect, insertCurrentUser = !isSingleSelect))
            postAction(SelectUsersAction.LoadNextPage(search = null, taskAuthorsInfo = taskAuthorsInfo))
            isInited = true
        }
    }

    /**
     * Has no init guard, so each call posts a new subscription for the given name filter and
     * requests a page for it.
     */
    fun loadData(nameFilter: String?, filteredEids: Collection<String>, isSingleSelect: Boolean, disableSearchOnSelect: Boolean, taskAuthorsInfo: TaskAuthorsInfo? = null) {
        postAction(SelectUsersAction.SubscribeToData(search = nameFilter, filteredEids = filteredEids.toSet(), excludeCurrentUser = isSingleSelect, insertCurrentUser = !isSingleSelect))
        postAction(SelectUsersAction.LoadNextPage(search = nameFilter, taskAuthorsInfo = taskAuthorsInfo))
    }

    fun toggleSelection(model: UserUiModel) {
        // Asks for the opposite of the model's current state, so tapping a selected row deselects
        // it.
        postAction(SelectUsersAction.ToggleSelection(userEid = model.eid, shouldSelect = model.isSelected.not()))
    }

    fun clearEntireSelection() {
        postAction(SelectUsersAction.ClearEntireSelection)
    }

    /**
     * Requests only the next page and leaves the current subscription in place.
     */
    fun loadMore(nameFilter: String?, taskAuthorsInfo: TaskAuthorsInfo? = null) {
        postAction(SelectUsersAction.LoadNextPage(search = nameFilter, taskAuthorsInfo = taskAuthorsInfo))
    }
}

// Full name for list entries, first name only for selected chips; job title only when requested
internal fun UserModel.toModel(isFullName: Boolean, isSelected: Boolean, displayJobTitle: Boolean) = UserUiModel(
    eid = eid,
    name = if (isFullName) name.fullName else name.firstName.orEmpty(),
    avatarUrl = avatarUrl,
    description = jobTitle.takeIf { displayJobTitle },
    isSelected = isSelected,
    isSwipableToExternal = isExternal == true,
    userState = userState
)
