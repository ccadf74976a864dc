/*
 * Extension helpers over API response and domain models. They collect attachment URLs and names,
 * find application entries by position, and look up localized names or labels with an en-US
 * fallback. They also test comma-separated permission strings and convert a group response into a
 * recipient group, including its whole parent chain.
 */
@file:JvmName("ModelExtensions")

package com.vallelix.module.data.model

import com.vallelix.module.data.model.api.response.ApplicationResponse
import com.vallelix.module.data.model.api.response.GroupResponse
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.api.response.RecipientGroupResponse
import com.vallelix.module.data.model.domain.GroupType
import com.vallelix.module.data.model.domain.LocalAttachment
import com.vallelix.module.data.model.domain.RecipientGroupModel

/**
 * mapNotNull drops attachments with no URL, so indices here need not line up with fileNames.
 */
val List<LocalAttachment>.fileUrls: List<String>
    get() = mapNotNull { it.fileUrl }

val List<LocalAttachment>.fileNames: List<String>
    get() = mapNotNull { it.fileName }

fun ApplicationResponse.findEntryWithPosition(position: String): ApplicationResponse.Entry? =
    entries?.firstOrNull { it.position == position }

/**
 * Tries the given tag first, then en-US, and returns null if name is null or neither key exists.
 */
fun ApplicationResponse.findName(localeTag: String?): String? =
    name?.get(localeTag) ?: name?.get("en-US")

fun ApplicationResponse.Entry.findLabel(localeTag: String): String? {
    // Any Dutch regional tag, such as "nl-BE", maps to "nl-NL", while other tags such as "en-GB"
    // pass through unchanged.
    val tag = if (localeTag.startsWith("nl-")) {
        "nl-NL"
    } else {
        localeTag
    }
    return label?.get(tag) ?: label?.get("en-US")
}

/**
 * The fallback order is the localized label, then the first label map entry, then the literal
 * "app", so the result is never null.
 */
fun ApplicationResponse.Entry.findLabelWithFailSafe(localeTag: String) =
    findLabel(localeTag) ?: label?.entries?.firstOrNull()?.value ?: "app"

/**
 * The split does not trim, so "read, write" yields " write" and does not match "write". Missing
 * metadata or permissions give false.
 */
fun GroupResponse.hasPermission(permission: String) =
    endUserMetadata?.permissions?.split(",")?.contains(permission) ?: false

fun RecipientGroupResponse.hasPermission(permission: String) =
    endUserMetadata?.permissions?.split(",")?.contains(permission) ?: false

fun RecipientGroupModel.hasPermission(permission: String) =
    endUserMetadata?.permissions?.split(",")?.contains(permission) ?: false

fun GroupResponse.isBasicGroup() = groupType?.let(GroupType::isBasicGroup) ?: false

/**
 * The parent is converted recursively, so every ancestor is copied as well.
 */
fun GroupResponse.toRecipientGroup(): RecipientGroupResponse = RecipientGroupResponse(
    eid = eid,
    type = type,
    name = name,
    emblemThumbnailUrl = emblemThumbnailUrl,
    groupType = groupType,
    endUserMetadata = endUserMetadata?.let {
        RecipientGroupResponse.EndUserMetadata(
            permissions = it.permissions,
            role = it.role,
            isMember = it.isMember
        )
    },
    defaultEmblemThumbnailUrl = defaultEmblemThumbnailUrl,
    parent = parent?.toRecipientGroup()
)

/**
 * distinctBy on whether giphyId is set keeps the first Giphy embed and the first non-Giphy one.
 * For example, [gif A, gif B, link C] becomes [A, C].
 */
fun List<MessageResponse.Embed>.supportedEmbeds() =
    asSequence().distinctBy { it.metadata.giphyId != null }.take(2).toList()
