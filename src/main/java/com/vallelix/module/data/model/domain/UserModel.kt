/*
 * Holds a user as a domain model with nested name, meta, consent and state types. UserState parses
 * strings from the server without regard to case.
 */
package com.vallelix.module.data.model.domain

data class UserModel(
    val eid: String,
    val userState: UserState,
    val avatarThumbnailUrl: String?,
    val jobTitle: String?,
    val isExternal: Boolean?,
    val name: Name,
    val meta: Meta,
    val trackingConsent: TrackingConsent,
    val headerBackgroundUrl: String?,
    val pronouns: PronounsModel
) {
    /**
     * Alias of avatarThumbnailUrl.
     */
    val avatarUrl: String?
        get() = avatarThumbnailUrl

    data class Name(
        val fullName: String,
        val firstName: String? = null,
        val lastName: String? = null
    )

    data class Meta(val rsvpStatus: HasEventModel.EventResponse?) {
        /**
         * Alias of rsvpStatus.
         */
        val response: HasEventModel.EventResponse?
            get() = rsvpStatus
    }

    enum class TrackingConsent {
        NOT_APPLICABLE,
        UNKNOWN,
        ACCEPTED,
        DECLINED
    }

    enum class UserState(val value: String) {
        ACTIVE("active"),
        PENDING("pending"),
        ANONYMIZED("anonymized"),
        DELETED("deleted");

        companion object {
            /**
             * Matches ignoring case, so "Active" gives ACTIVE; null or an unknown string gives
             * null instead of throwing.
             */
            fun fromString(value: String?): UserState? = entries.find { it.value.equals(value, ignoreCase = true) }
        }
    }
}
