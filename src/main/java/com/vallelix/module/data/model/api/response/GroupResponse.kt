/*
 * Describes a group with its parent chain and its end-user metadata. Every parameter has a
 * default, so absent keys keep them and only the nullable fields can come back as null.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/**
 * type defaults to "group". parent is itself a GroupResponse, so the chain nests as deep as the
 * JSON goes.
 */
data class GroupResponse(
    @SerializedName("eid")
    val eid: String = "",
    @SerializedName("type")
    val type: String = "group",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("emblem_thumbnail_url")
    val emblemThumbnailUrl: String? = null,
    @SerializedName("default_emblem_thumbnail_url")
    val defaultEmblemThumbnailUrl: String? = null,
    @SerializedName("group_type")
    val groupType: String? = null,
    @SerializedName("parent")
    val parent: GroupResponse? = null,
    @SerializedName("has_external_members")
    val hasExternalMembers: Boolean = false,
    @SerializedName("header_background_url")
    val headerBackgroundUrl: String? = null,
    @SerializedName("is_hidden")
    val isHidden: Boolean = false,
    @SerializedName("num_members")
    val numMembers: Int = 0,
    @SerializedName("end_user_metadata")
    val endUserMetadata: EndUserMetadata? = null,
) {
    /**
     * This is a separate type from MessageResponse.EndUserMetadata. permissions and role stay raw
     * strings, and both flags default to false.
     */
    data class EndUserMetadata(
        @SerializedName("permissions")
        val permissions: String? = null,
        @SerializedName("role")
        val role: String? = null,
        @SerializedName("notifications_enabled")
        val notificationsEnabled: Boolean = false,
        @SerializedName("is_member")
        val isMember: Boolean = false,
    ) {
        /**
         * Reads notificationsEnabled under an is- name. It has no backing field, so Gson neither
         * reads nor writes it.
         */
        val isNotificationsEnabled: Boolean
            get() = notificationsEnabled
    }
}
