/*
 * Only eid, type, safeName and groupType have to be given. The other fields default to null,
 * except userState, which defaults to ACTIVE.
 */
package com.vallelix.module.data.model.domain

import java.util.Date

/**
 * A user or a group that a message is addressed to.
 */
data class RecipientModel(
    val eid: String,
    val type: Type,
    val safeName: String?,
    val parentName: String? = null,
    val avatarThumbnailUrl: String? = null,
    val userState: UserModel.UserState = UserModel.UserState.ACTIVE,
    val groupType: GroupType?,
    val parent: RecipientModel? = null,
    val endUserMetadata: EndUserMetadata? = null,
    val completedAt: Date? = null,
    val completedBy: UserModel? = null
) {
    /**
     * Read-only alias for safeName.
     */
    val name: String?
        get() = safeName

    /**
     * Read-only alias for avatarThumbnailUrl.
     */
    val thumbnailUrl: String?
        get() = avatarThumbnailUrl

    /**
     * Includes an UNKNOWN value next to users and groups.
     */
    enum class Type(val type: String) {
        USER("user"),
        GROUP("group"),
        UNKNOWN("unknown")
    }

    /**
     * Unlike RecipientGroupModel's metadata, permissions here is non-null and role is typed as
     * GroupRole.
     */
    data class EndUserMetadata(
        val permissions: String,
        val role: GroupRole?,
        val isMember: Boolean
    )
}
