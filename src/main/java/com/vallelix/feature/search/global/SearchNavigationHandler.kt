/*
 * Maps a tapped result's type to a NavigateTo target that carries its eid, turns the target into
 * an intent for the given activity and starts it. Several types share a screen: groups, business
 * units and departments open as groups; updates and comments open as updates; documents, images
 * and videos open as file downloads.
 */
package com.vallelix.feature.search.global

import android.app.Activity
import com.vallelix.ui.navigation.NavigateTo
import com.vallelix.ui.navigation.NavigateToConversation
import com.vallelix.ui.navigation.NavigateToEvent
import com.vallelix.ui.navigation.NavigateToFileDownload
import com.vallelix.ui.navigation.NavigateToGroup
import com.vallelix.ui.navigation.NavigateToNewsItem
import com.vallelix.ui.navigation.NavigateToPage
import com.vallelix.ui.navigation.NavigateToPoll
import com.vallelix.ui.navigation.NavigateToUpdate
import com.vallelix.ui.navigation.NavigateToUser
import com.vallelix.ui.navigation.toIntent
import javax.inject.Inject

/**
 * Opens the screen of a tapped search result.
 */
class SearchNavigationHandler @Inject constructor() {

    /**
     * Starts the screen for [searchNavigation]; a result of a kind without a screen does nothing.
     */
    fun handleNavigation(searchNavigation: SearchNavigation, networkEid: String, activity: Activity) {
        val eid = searchNavigation.eid
        // Every type is listed without an else branch, so a new SearchItemType must be mapped
        // here. UNKNOWN yields null.
        val navigateTo: NavigateTo? = when (searchNavigation.type) {
            SearchItemUiModel.SearchItemType.USER -> NavigateToUser(eid)
            SearchItemUiModel.SearchItemType.GROUP,
            SearchItemUiModel.SearchItemType.BUSINESS_UNIT,
            SearchItemUiModel.SearchItemType.DEPARTMENT -> NavigateToGroup(eid)
            SearchItemUiModel.SearchItemType.NEWS -> NavigateToNewsItem(eid)
            SearchItemUiModel.SearchItemType.EVENT -> NavigateToEvent(eid)
            SearchItemUiModel.SearchItemType.POLL -> NavigateToPoll(eid)
            SearchItemUiModel.SearchItemType.UPDATE,
            SearchItemUiModel.SearchItemType.COMMENT -> NavigateToUpdate(eid)
            SearchItemUiModel.SearchItemType.PRIVATE_MESSAGE -> NavigateToConversation(eid)
            SearchItemUiModel.SearchItemType.DOCUMENT,
            SearchItemUiModel.SearchItemType.IMAGE,
            SearchItemUiModel.SearchItemType.VIDEO -> NavigateToFileDownload(eid)
            SearchItemUiModel.SearchItemType.KNOWLEDGE_BASE_ARTICLE -> NavigateToPage(eid)
            SearchItemUiModel.SearchItemType.UNKNOWN -> null
        }
        // Nothing starts when the target is null or toIntent returns null.
        navigateTo?.toIntent(activity)?.let { activity.startActivity(it) }
    }
}
