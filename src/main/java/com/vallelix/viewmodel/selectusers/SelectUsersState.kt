/*
 * Select-users screen state: selected and selectable rows, loading and paging flags, three OneShot
 * events, and isSearchEnabled, which is true unless given.
 */
package com.vallelix.viewmodel.selectusers

import com.vallelix.ui.models.UserUiModel
import com.vallelix.ui.state.UiStateWithId
import com.vallelix.viewmodel.rx.OneShot

data class SelectUsersState(
    val selectedUsers: List<UserUiModel>,
    val selectableUsers: List<UserUiModel>,
    val isLoading: Boolean,
    val hasMore: Boolean,
    val error: OneShot<Throwable?>,
    val disableSearch: OneShot<Unit?>,
    val finishLoading: OneShot<Unit?>,
    val isSearchEnabled: Boolean = true
) : UiStateWithId()
