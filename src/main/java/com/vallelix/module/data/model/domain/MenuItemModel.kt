/*
 * Menu entries that all share a URI, title, icon and entry type. Since the class is sealed, an
 * exhaustive when over MenuItemModel has to handle all six subclasses. Four of the subclasses hold
 * the same fields, so which subclass was built is what tells them apart.
 */
package com.vallelix.module.data.model.domain

import java.net.URI

sealed class MenuItemModel : IMenuModel {
    /**
     * InternalDestination defaults this to one fixed URI, so two destinations built with that
     * default share the same uri and differ by urlType and their other fields.
     */
    abstract val uri: URI
    abstract val title: String
    abstract val icon: IconModel
    /**
     * The first five subclasses keep this as a separate type property and return it here, so
     * copy(type = ...) changes it. InternalDestination overrides it directly as a constructor
     * property.
     */
    abstract val menuEntryType: MenuItemEntryType

    /**
     * Data class equality also checks the class, so a Feature and a Page with equal fields are not
     * equal.
     */
    data class Feature(
        override val uri: URI,
        override val title: String,
        override val icon: IconModel,
        val type: MenuItemEntryType
    ) : MenuItemModel() {
        override val menuEntryType: MenuItemEntryType
            get() = type
    }

    data class Page(
        override val uri: URI,
        override val title: String,
        override val icon: IconModel,
        val type: MenuItemEntryType
    ) : MenuItemModel() {
        override val menuEntryType: MenuItemEntryType
            get() = type
    }

    data class InternalLink(
        override val uri: URI,
        override val title: String,
        override val icon: IconModel,
        val type: MenuItemEntryType
    ) : MenuItemModel() {
        override val menuEntryType: MenuItemEntryType
            get() = type
    }

    data class ExternalLink(
        override val uri: URI,
        override val title: String,
        override val icon: IconModel,
        val type: MenuItemEntryType
    ) : MenuItemModel() {
        override val menuEntryType: MenuItemEntryType
            get() = type
    }

    /**
     * Adds an eid and an isDynamic flag to the shared fields.
     */
    data class App(
        val eid: String,
        val isDynamic: Boolean,
        override val uri: URI,
        override val title: String,
        override val icon: IconModel,
        val type: MenuItemEntryType
    ) : MenuItemModel() {
        override val menuEntryType: MenuItemEntryType
            get() = type
    }

    /**
     * A screen inside the app, reached through [urlType] rather than through a URI.
     */
    data class InternalDestination(
        override val title: String,
        override val icon: IconModel,
        override val menuEntryType: MenuItemEntryType,
        val urlType: UrlType,
        override val uri: URI = URI("navigate://app.example/")
    ) : MenuItemModel()
}
