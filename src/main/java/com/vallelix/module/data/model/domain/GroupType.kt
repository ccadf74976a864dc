/*
 * Group kinds keyed by their API strings, with the four joinable kinds split off from the
 * organizational ones.
 */
package com.vallelix.module.data.model.domain

enum class GroupType(val type: String) {
    PUBLIC("public"),
    RESTRICTED("restricted"),
    PRIVATE("private"),
    SECRET("secret"),
    BUSINESS_UNIT("business_unit"),
    DEPARTMENT("department"),
    LOCAL_DEPARTMENT("local_department"),
    NETWORK("network"),
    UNKNOWN("unknown");

    companion object {
        /**
         * NETWORK and UNKNOWN are in neither this set nor the organizational kinds, so
         * isBasicGroup is false for them.
         */
        private val basicGroups = setOf(PUBLIC, RESTRICTED, PRIVATE, SECRET)

        /**
         * Returns null for a null or unmatched string; UNKNOWN comes back only for the exact
         * string "unknown".
         */
        fun parse(type: String?): GroupType? = entries.find { it.type == type }

        /**
         * Basic groups are the ones people join; organizational groups are
         * business units and departments.
         */
        fun isBasicGroup(groupType: GroupType): Boolean = groupType in basicGroups

        /**
         * A string that does not parse counts as not basic, e.g. "team" gives false.
         */
        fun isBasicGroup(groupType: String): Boolean = parse(groupType)?.let { isBasicGroup(it) } ?: false
    }
}
