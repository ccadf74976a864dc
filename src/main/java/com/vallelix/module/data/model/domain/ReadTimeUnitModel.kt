/*
 * Units of read time; fromString matches names ignoring case, so "minute" gives MINUTE.
 */
package com.vallelix.module.data.model.domain

enum class ReadTimeUnitModel {
    SECOND,
    MINUTE,
    HOUR;

    companion object {
        /**
         * A null or unmatched string gives null.
         */
        fun fromString(value: String?): ReadTimeUnitModel? = entries.find { it.name.equals(value, ignoreCase = true) }
    }
}
