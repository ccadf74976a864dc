/*
 * Turns a mixed list of menu models into a map of UI menu entries keyed by their view id. Legacy
 * app and feature entries keep the uiId they carry. MenuItemModel entries get a fresh id and
 * become app, internal-destination or plain link entries. Icons are resolved by the extension at
 * the bottom, or per legacy type from bundled drawables.
 */
package com.vallelix.ui.models.mappers

import com.vallelix.model.domain.LegacyFeatureMenuModel
import com.vallelix.model.domain.LegacyMainMenuAppEntry
import com.vallelix.module.data.model.domain.IMenuModel
import com.vallelix.module.data.model.domain.IconModel
import com.vallelix.module.data.model.domain.MenuItemModel
import com.vallelix.storage.repository.menu.MenuRepository.MenuItems
import com.vallelix.ui.models.MenuItemUiModel
import com.vallelix.ui.navigation.toNavigation
import com.vallelix.usecase.StringProvider
import com.vallelix.util.UiUtils
import nl.vallelix.bidfood.R

/**
 * The string provider supplies the localized titles of the legacy feature entries.
 */
class MoreMenuUiMappers(private val stringProvider: StringProvider) {

    /**
     * Models of any other IMenuModel type are dropped. In every branch the map key equals the
     * entry's uiId. A MenuItemModel draws a new id from UiUtils.generateViewId on every call, so
     * mapping the same list twice gives different keys for it. If two entries share an id, toMap
     * keeps the later one.
     */
    fun mapToUiModel(menuList: List<IMenuModel>): Map<Int, MenuItemUiModel> = menuList.mapNotNull { model ->
        when (model) {
            is LegacyMainMenuAppEntry -> model.uiId to toLegacyExternalAppEntry(model)
            is LegacyFeatureMenuModel -> model.uiId to toLegacyFeatureEntry(model)
            is MenuItemModel -> UiUtils.generateViewId().let { uiId ->
                uiId to when (model) {
                    is MenuItemModel.App -> MenuItemUiModel.MenuItemAppEntry(
                        eid = model.eid,
                        uri = model.uri,
                        title = model.title,
                        icon = model.icon.toMenuIconUiModel(),
                        menuEntryType = model.menuEntryType,
                        uiId = uiId,
                        isDynamic = model.isDynamic
                    )
                    is MenuItemModel.InternalDestination -> MenuItemUiModel.InternalDestinationEntry(
                        title = model.title,
                        icon = model.icon.toMenuIconUiModel(),
                        menuEntryType = model.menuEntryType,
                        uiId = uiId,
                        nav = model.urlType.toNavigation()
                    )
                    else -> MenuItemUiModel.MenuItemEntry(
                        uri = model.uri,
                        title = model.title,
                        icon = model.icon.toMenuIconUiModel(),
                        menuEntryType = model.menuEntryType,
                        uiId = uiId
                    )
                }
            }
            else -> null
        }
    }.toMap()

    /**
     * Each MenuItems case pairs a localized title with a bundled drawable. The when has no else,
     * so a new MenuItems value needs a branch here.
     */
    private fun toLegacyFeatureEntry(menuModel: LegacyFeatureMenuModel) = when (menuModel.type) {
        MenuItems.FEATURED -> MenuItemUiModel.LegacyFeatureEntry(
            title = stringProvider.getStringById(R.string.MENU_ITEM_FEATURED),
            icon = MenuItemUiModel.MenuIcon.ResourceIcon(R.drawable.ic_star_regular),
            uiId = menuModel.uiId
        )
        MenuItems.FILES -> MenuItemUiModel.LegacyFeatureEntry(
            title = stringProvider.getStringById(R.string.MENU_ITEM_FILES),
            icon = MenuItemUiModel.MenuIcon.ResourceIcon(R.drawable.ic_file_alt_regular),
            uiId = menuModel.uiId
        )
        MenuItems.PEOPLE -> MenuItemUiModel.LegacyFeatureEntry(
            title = stringProvider.getStringById(R.string.MENU_ITEM_PERSONS),
            icon = MenuItemUiModel.MenuIcon.ResourceIcon(R.drawable.ic_user_regular),
            uiId = menuModel.uiId
        )
        MenuItems.GROUPS -> MenuItemUiModel.LegacyFeatureEntry(
            title = stringProvider.getStringById(R.string.MENU_ITEM_GROUPS),
            icon = MenuItemUiModel.MenuIcon.ResourceIcon(R.drawable.ic_users_regular),
            uiId = menuModel.uiId
        )
        MenuItems.EVENTS -> MenuItemUiModel.LegacyFeatureEntry(
            title = stringProvider.getStringById(R.string.MENU_ITEM_EVENTS),
            icon = MenuItemUiModel.MenuIcon.ResourceIcon(R.drawable.ic_calendar_alt_regular),
            uiId = menuModel.uiId
        )
        MenuItems.ORGANIZATION -> MenuItemUiModel.LegacyFeatureEntry(
            title = stringProvider.getStringById(R.string.MENU_ITEM_ORGANIZATION),
            icon = MenuItemUiModel.MenuIcon.ResourceIcon(R.drawable.ic_building_regular),
            uiId = menuModel.uiId
        )
    }

    /**
     * The name becomes the title and the app entry is passed through unchanged.
     */
    private fun toLegacyExternalAppEntry(entry: LegacyMainMenuAppEntry): MenuItemUiModel.LegacyExternalAppEntry =
        MenuItemUiModel.LegacyExternalAppEntry(
            title = entry.name,
            appEntry = entry.appEntry,
            icon = entry.icon?.let {
                // Unlike toMenuIconUiModel, only null gives NoIcon here; an empty string still
                // becomes a UnicodeIcon.
                MenuItemUiModel.MenuIcon.UnicodeIcon(it)
            } ?: MenuItemUiModel.MenuIcon.NoIcon,
            uiId = entry.uiId
        )
}

/**
 * Copying the properties into locals lets the null checks smart-cast them.
 */
internal fun IconModel.toMenuIconUiModel(): MenuItemUiModel.MenuIcon {
    val unicode = this.unicode
    val name = this.name
    val url = this.url
    return when {
        // The order sets the priority: unicode first, then icon name, then url. An icon with an
        // empty unicode and the name "star" becomes FontAwesomeIcon("star"); if all three are null
        // or empty, the result is NoIcon.
        !unicode.isNullOrEmpty() -> MenuItemUiModel.MenuIcon.UnicodeIcon(unicode)
        !name.isNullOrEmpty() -> MenuItemUiModel.MenuIcon.FontAwesomeIcon(name)
        !url.isNullOrEmpty() -> MenuItemUiModel.MenuIcon.UrlIcon(url)
        else -> MenuItemUiModel.MenuIcon.NoIcon
    }
}
