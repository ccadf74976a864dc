/*
 * Helpers that turn raw response fields into domain values for the mappers, filling in empty
 * lists, empty strings and default states where response data is missing. Each property is
 * computed again on every access.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.api.response.UserResponse
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Date

// Pieces shared by the mappers from MessageResponse to the domain models.

internal fun Date.toZonedDateTime(): ZonedDateTime = ZonedDateTime.ofInstant(toInstant(), ZoneId.systemDefault())

/**
 * A missing full name becomes an empty string, while the first and last names stay nullable.
 */
internal fun UserResponse.toName(): UserModel.Name = UserModel.Name(
    fullName = fullName.orEmpty(),
    firstName = name?.firstName,
    lastName = name?.familyName,
)

/**
 * Null permissions become an empty string.
 */
internal val MessageResponse.permissions: String
    get() = endUserMetadata.permissions.orEmpty()

/**
 * Messages without a publish time (drafts) count as created at the epoch.
 */
internal val MessageResponse.createdDate: Date
    get() = publishTime ?: Date(0)

/**
 * Missing embedded data or a missing recipients list gives an empty list.
 */
internal val MessageResponse.recipientModels: List<RecipientModel>
    get() = embedded?.recipients?.map { it.toModel() }.orEmpty()

/**
 * Both flags false gives NO_INTERACTIONS; commentable but not reactable gives NOT_REACTABLE.
 */
internal val MessageResponse.restrictionState: RestrictableModel.State
    get() = RestrictableModel.State.from(isCommentable, isReactable)

/**
 * A message without a bubble string gives null; otherwise the string is parsed with
 * BubbleModel.Type.fromString.
 */
internal val MessageResponse.bubbleModel: BubbleModel?
    get() = bubble?.let { BubbleModel(BubbleModel.Type.fromString(it)) }

/**
 * Null when no pinner is embedded; otherwise only the pinner's eid and name are kept.
 */
internal val MessageResponse.pinnerModel: PinnerModel?
    get() = embedded?.pinner?.let { PinnerModel(it.eid, it.toName()) }

/**
 * Missing embedded data or a missing list of commenters gives an empty list.
 */
internal val MessageResponse.recentCommenterModels: List<UserModel>
    get() = embedded?.recentCommenters?.map { it.toModel() }.orEmpty()

/**
 * Falls back to ACTIVE when there is no embedded author or it yields no state.
 */
internal val MessageResponse.authorState: UserModel.UserState
    get() = embedded?.author?.toModel()?.userState ?: UserModel.UserState.ACTIVE

/**
 * True only if an author is embedded and its isExternal flag is true; a null flag counts as false.
 */
internal val MessageResponse.isExternalAuthor: Boolean
    get() = embedded?.author?.isExternal == true
