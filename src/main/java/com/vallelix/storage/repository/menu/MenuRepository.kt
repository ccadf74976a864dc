package com.vallelix.storage.repository.menu

/**
 * The "more" menu.
 */
interface MenuRepository {

    /** The fixed features the menu can list besides the network's own entries. */
    enum class MenuItems {
        FEATURED,
        FILES,
        PEOPLE,
        GROUPS,
        EVENTS,
        ORGANIZATION
    }
}
