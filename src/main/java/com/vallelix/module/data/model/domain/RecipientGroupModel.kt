package com.vallelix.module.data.model.domain

/**
 * [groupEmblemThumbnailUrl] is the group's own emblem, if it has one; [emblemThumbnailUrl] is the
 * default emblem of its type.
 */
data class RecipientGroupModel(
    val eid: String,
    val type: String,
    val groupEmblemThumbnailUrl: String?,
    val emblemThumbnailUrl: String,
    val groupType: GroupType,
    val parent: RecipientGroupModel?,
    val name: String,
    val endUserMetaData: EndUserMetadata?
) {
    val endUserMetadata: EndUserMetadata?
        get() = endUserMetaData

    val defaultEmblemThumbnailUrl: String
        get() = emblemThumbnailUrl

    data class EndUserMetadata(
        val permissions: String?,
        val role: String?,
        val isMember: Boolean
    )
}
