package com.vallelix.module.data.model.domain

/**
 * [groupEmblemThumbnailUrl] is the group's own emblem, if it has one; [emblemThumbnailUrl] is the
 * default emblem of its type.
 */
data class GroupModel(
    val eid: String,
    val type: String,
    val description: String,
    val groupEmblemThumbnailUrl: String?,
    val emblemThumbnailUrl: String,
    val groupType: GroupType,
    val parent: GroupModel?,
    val hasExternalMembers: Boolean,
    val headerBackgroundUrl: String,
    val isHidden: Boolean,
    val name: String,
    val numMembers: Int,
    val endUserMetadata: EndUserMetadata?
) {
    val defaultEmblemThumbnailUrl: String
        get() = emblemThumbnailUrl

    /**
     * Exact match on the comma-separated permissions; missing metadata means false.
     */
    fun hasPermission(permission: String): Boolean =
        endUserMetadata?.permissions?.split(",")?.contains(permission) ?: false

    data class EndUserMetadata(
        val permissions: String?,
        val role: String?,
        val isNotificationsEnabled: Boolean,
        val isMember: Boolean
    )
}
