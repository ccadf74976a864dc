/*
 * Models the entries of the more menu as a closed set of five kinds. All of them share a title, an
 * icon and a view id. They differ only in what they carry for opening: an eid with a URI, a bare
 * URI, a NavigateTo destination, an AppEntry, or nothing. The nested MenuIcon set says where the
 * icon comes from.
 */
package com.vallelix.ui.models

import androidx.annotation.DrawableRes
import com.vallelix.module.data.model.domain.AppEntry
import com.vallelix.module.data.model.domain.MenuItemEntryType
import com.vallelix.ui.navigation.NavigateTo
import java.net.URI

/**
 * An entry of the more menu. uiId is the view id the entry is shown with.
 */
sealed class MenuItemUiModel {
    abstract val title: String
    abstract val icon: MenuIcon
    abstract val uiId: Int

    /**
     * The only kind that has both an eid and a URI, plus the isDynamic flag.
     */
    data class MenuItemAppEntry(
        val eid: String,
        val uri: URI,
        override val title: String,
        override val icon: MenuIcon,
        val menuEntryType: MenuItemEntryType,
        override val uiId: Int,
        val isDynamic: Boolean
    ) : MenuItemUiModel()

    /**
     * Opens inside the app through a NavigateTo destination rather than a URI.
     */
    data class InternalDestinationEntry(
        override val title: String,
        override val icon: MenuIcon,
        val menuEntryType: MenuItemEntryType,
        override val uiId: Int,
        val nav: NavigateTo
    ) : MenuItemUiModel()

    data class MenuItemEntry(
        val uri: URI,
        override val title: String,
        override val icon: MenuIcon,
        val menuEntryType: MenuItemEntryType,
        override val uiId: Int
    ) : MenuItemUiModel()

    /**
     * Carries nothing beyond the shared title, icon and uiId.
     */
    data class LegacyFeatureEntry(
        override val title: String,
        override val icon: MenuIcon,
        override val uiId: Int
    ) : MenuItemUiModel()

    data class LegacyExternalAppEntry(
        override val title: String,
        val appEntry: AppEntry,
        override val icon: MenuIcon,
        override val uiId: Int
    ) : MenuItemUiModel()

    /**
     * MenuIcon is sealed, so an exhaustive when over it must handle all five kinds. NoIcon is one
     * shared instance.
     */
    sealed class MenuIcon {
        data class ResourceIcon(@DrawableRes val resId: Int) : MenuIcon()
        data class UnicodeIcon(val unicode: String) : MenuIcon()
        data class FontAwesomeIcon(val name: String) : MenuIcon()
        data class UrlIcon(val url: String) : MenuIcon()
        object NoIcon : MenuIcon()
    }
}
