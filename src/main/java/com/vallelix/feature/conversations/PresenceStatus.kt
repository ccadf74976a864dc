/*
 * Maps server presence strings to two states and treats unknown or null values as OFFLINE.
 */
package com.vallelix.feature.conversations

enum class PresenceStatus(val value: String) {
    ONLINE("online"),
    OFFLINE("offline");

    companion object {
        fun fromString(value: String?): PresenceStatus = entries.find { it.value == value } ?: OFFLINE
    }
}
