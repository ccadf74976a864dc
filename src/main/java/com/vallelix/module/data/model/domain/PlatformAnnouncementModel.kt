/*
 * Holds an announcement's id, parsed type, maintenance time, link and whether it was dismissed.
 */
package com.vallelix.module.data.model.domain

import java.time.Instant

data class PlatformAnnouncementModel(
    val id: String,
    val type: Type,
    val maintenanceScheduledOn: Instant?,
    val linkUrl: String?,
    val dismissed: Boolean
) {
    enum class Type(val value: String) {
        UNKNOWN("unknown"),
        OUTAGE("outage"),
        MAINTENANCE("maintenance"),
        MAINTENANCE_IN_PROGRESS("maintenance_in_progress");

        companion object {
            /**
             * Exact, case-sensitive match on value; null or unmatched strings, e.g. "Outage", give
             * UNKNOWN.
             */
            fun fromString(value: String?): Type = entries.find { it.value == value } ?: UNKNOWN
        }
    }
}
