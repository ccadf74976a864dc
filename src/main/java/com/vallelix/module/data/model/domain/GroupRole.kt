/*
 * Group membership roles keyed by their API strings; fromString returns null for any string
 * without a match.
 */
package com.vallelix.module.data.model.domain

enum class GroupRole(val role: String) {
    ADMIN("admin"),
    MEMBER("member"),
    INVITEE("invitee"),
    WANNABEE("wannabee");

    companion object {
        fun fromString(role: String): GroupRole? = entries.find { it.role == role }
    }
}
