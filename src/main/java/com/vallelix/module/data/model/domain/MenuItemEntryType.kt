/*
 * Kinds of menu item entries, with an UNKNOWN case besides them.
 */
package com.vallelix.module.data.model.domain

enum class MenuItemEntryType {
    TASKS,
    JOURNEYS,
    KNOWLEDGE_BASE,
    UNKNOWN
}
