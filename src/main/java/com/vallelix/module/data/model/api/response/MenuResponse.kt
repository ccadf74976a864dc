/*
 * Describes the network's menu as a list of items, each with a type and a context holding uri,
 * title, icon and an optional built-in item name. Types this app does not know still parse:
 * rawType turns null and type reports UNKNOWN, so callers can skip such items without failing.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName
import java.net.URI

/**
 * The network's custom menu.
 */
data class MenuResponse(
    @SerializedName("items")
    val items: List<MenuItem> = emptyList(),
) {
    /**
     * rawType is private, so code outside reads only type, which never returns null.
     */
    data class MenuItem(
        @SerializedName("type")
        private val rawType: MenuType? = MenuType.UNKNOWN,
        @SerializedName("context")
        val context: Context = Context(),
    ) {
        /** Gson gives null for a type this app does not know. */
        val type: MenuType get() = rawType ?: MenuType.UNKNOWN

        enum class MenuType {
            @SerializedName("feature")
            FEATURE,

            @SerializedName("app")
            APP,

            @SerializedName("page")
            PAGE,

            @SerializedName("link")
            LINK,

            /**
             * Has no SerializedName; it serves as the fallback that the type getter returns.
             */
            UNKNOWN
        }

        /**
         * Every field has a default, so a context missing every key still parses. uri is a
         * java.net.URI that Gson builds from the JSON string.
         */
        data class Context(
            @SerializedName("uri")
            val uri: URI = URI(""),
            @SerializedName("title")
            val title: String = "",
            @SerializedName("icon")
            val icon: MenuIcon = MenuIcon(),
            @SerializedName("item_name")
            val itemName: MenuItemName? = null,
            @SerializedName("eid")
            val eid: String? = null,
            @SerializedName("is_dynamic")
            val isDynamic: Boolean = false,
            @SerializedName("is_internal_link")
            val isInternalLink: Boolean = false,
        )
    }

    /**
     * Lists the built-in features a menu item can name. An unlisted item_name gives null in
     * itemName.
     */
    enum class MenuItemName {
        @SerializedName("tasks")
        TASKS,

        @SerializedName("journeys")
        JOURNEYS,

        @SerializedName("knowledge_base")
        KNOWLEDGE_BASE,

        @SerializedName("files")
        FILES,

        @SerializedName("people")
        PEOPLE
    }

    /**
     * Gives an icon by name, unicode glyph or url, and any of the three may be null.
     */
    data class MenuIcon(
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("unicode")
        val unicode: String? = null,
        @SerializedName("url")
        val url: String? = null,
    )
}
