package com.vallelix.feature.alerts

import com.vallelix.module.data.model.api.response.AlertResponse
import com.vallelix.module.data.model.domain.AppEntry

/**
 * The alerts screen as AlertsPresenter drives it. The list handed to showAlerts is the presenter's
 * own instance; the item calls report changes made to it in place.
 */
interface AlertsView {
    fun setLoadingVisible(isVisible: Boolean)
    fun setRefreshingVisible(isVisible: Boolean)
    fun showError(error: Throwable)

    fun showAlerts(alerts: List<AlertResponse>)
    fun onItemsAdded(position: Int, count: Int)
    fun onItemRemoved(index: Int)
    fun onItemsUpdated(index: Int, count: Int)
    fun showEmptyView()
    fun hideEmptyView()

    fun showGroupInviteAccepted(groupEid: String)
    fun showGroupInviteDeclined(groupEid: String, isNotSecret: Boolean)

    fun navigateToGroup(groupEid: String)
    fun navigateToUpdate(eid: String)
    fun navigateToDraft(eid: String)
    fun navigateToNews(eid: String)
    fun navigateToPoll(eid: String)
    fun navigateToTask(eid: String)
    fun navigateToEvent(eid: String)
    fun navigateToCommentThread(messageEid: String?, commentEid: String?)
    fun navigateToUser(userEid: String)
    fun blockNavigateToAnonymizedUser()
    fun navigateToApp(appEntry: AppEntry, name: String, appData: String?)
    fun navigateToJourney(journeyEid: String?, isCompleted: Boolean)
}
