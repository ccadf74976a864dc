package com.vallelix.ui.models

/**
 * What the group membership tile offers. type is the key the mappers look it up by.
 */
enum class MembershipType(val type: String) {
    JOIN_GROUP("JOIN_GROUP"),
    PENDING_MEMBERSHIP("PENDING_MEMBERSHIP"),
    REQUEST_MEMBERSHIP("REQUEST_MEMBERSHIP"),
    NO_MEMBERSHIP("NO_MEMBERSHIP")
}
