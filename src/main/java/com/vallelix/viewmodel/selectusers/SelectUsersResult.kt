/*
 * Select-users outcomes: loading started, finished or failed, errors, a selection change without
 * data, the users together with the selected set, and whether more pages follow.
 */
package com.vallelix.viewmodel.selectusers

import com.vallelix.module.data.model.domain.UserModel

sealed class SelectUsersResult {
    data class Error(val error: Throwable) : SelectUsersResult()
    data object LoadingFailed : SelectUsersResult()
    data object LoadingStarted : SelectUsersResult()
    data object LoadingFinished : SelectUsersResult()
    data object SelectionChanged : SelectUsersResult()
    data class UsersUpdated(val users: List<UserModel>, val selectedUsers: Set<UserModel>) : SelectUsersResult()
    data class HasMoreChanged(val hasMore: Boolean) : SelectUsersResult()
}
