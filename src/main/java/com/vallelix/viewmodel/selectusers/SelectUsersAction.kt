/*
 * Actions for selecting users: subscribing to a searchable, filtered list, paging it, preselecting
 * users, and toggling or clearing the selection.
 */
package com.vallelix.viewmodel.selectusers

sealed class SelectUsersAction {
    data object ClearEntireSelection : SelectUsersAction()

    /**
     * Both fields default to null, so a bare `LoadNextPage()` asks for the next page with no
     * search and no task authors info.
     */
    data class LoadNextPage(
        val search: String? = null,
        val taskAuthorsInfo: TaskAuthorsInfo? = null
    ) : SelectUsersAction()

    data class PreselectUsers(val preSelectedEids: Collection<String>) : SelectUsersAction()

    data class SubscribeToData(
        val search: String?,
        val filteredEids: Set<String>,
        val excludeCurrentUser: Boolean,
        val insertCurrentUser: Boolean
    ) : SelectUsersAction()

    data class ToggleSelection(val userEid: String, val shouldSelect: Boolean) : SelectUsersAction()
}
