package com.vallelix.ui.models

/**
 * The made-up eids of the group picker's root entries; real group eids parse to null.
 */
enum class RootGroupEid {
    ALL_PEOPLE,
    BUSINESS_UNIT,
    GLOBAL_DEPARTMENT,
    BASIC_GROUPS;

    companion object {
        fun parse(eid: String): RootGroupEid? = entries.firstOrNull { it.name == eid }
    }
}
