package com.vallelix.api

import com.vallelix.module.data.model.api.response.ApplicationResponse
import com.vallelix.module.data.model.domain.AppEntry

/**
 * Helpers that turn parsed backend answers into what the app opens.
 */
object ApiJsonResponseParsers {

    private const val MAIN_MENU_POSITION = "main_menu"

    /**
     * The entry of an app to open: with [isMainMenu] the one placed in the main menu, otherwise
     * (or when there is none) the first entry that has a url. Null when no entry has one.
     */
    @JvmStatic
    fun getBestAppEntry(entries: List<ApplicationResponse.Entry>, isMainMenu: Boolean): ApplicationResponse.Entry? {
        val withUrl = entries.filter { it.url != null }
        return withUrl.firstOrNull { isMainMenu && it.position == MAIN_MENU_POSITION } ?: withUrl.firstOrNull()
    }

    @JvmStatic
    fun getAppEntry(entry: ApplicationResponse.Entry, appEid: String): AppEntry =
        AppEntry(appEid = appEid, url = entry.url)
}
