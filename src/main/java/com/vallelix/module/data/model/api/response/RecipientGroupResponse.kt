/*
 * Gson model of a group listed among a message's recipients, with type defaulting to "group" when
 * the key is missing. parent is of the same class, so a chain of parent groups is read recursively
 * and ends at the first null parent.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/**
 * A group as a message recipient.
 */
data class RecipientGroupResponse(
    @SerializedName("eid")
    val eid: String = "",
    @SerializedName("type")
    val type: String = "group",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("emblem_thumbnail_url")
    val emblemThumbnailUrl: String? = null,
    @SerializedName("group_type")
    val groupType: String? = null,
    @SerializedName("end_user_metadata")
    val endUserMetadata: EndUserMetadata? = null,
    @SerializedName("default_emblem_thumbnail_url")
    val defaultEmblemThumbnailUrl: String? = null,
    @SerializedName("parent")
    val parent: RecipientGroupResponse? = null,
) {
    /**
     * Holds the viewing user's relation to the group. isMember falls back to false when the key is
     * missing.
     */
    data class EndUserMetadata(
        @SerializedName("permissions")
        val permissions: String? = null,
        @SerializedName("role")
        val role: String? = null,
        @SerializedName("is_member")
        val isMember: Boolean = false,
    )
}
