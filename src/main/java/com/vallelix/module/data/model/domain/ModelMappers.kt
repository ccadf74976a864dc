/*
 * Converts API response objects into the app's domain models for groups, recipients, users, menu
 * items, tags, knowledge-base categories, conversations and conversation messages. Raw type
 * strings are matched against enum entries and fall back to an UNKNOWN value instead of failing,
 * and many nullable strings are defaulted to empty. Mappers build on each other: group mapping
 * recurses into parents, conversation mapping reuses the participant and message mappers, and the
 * shared mapUserState helper derives user state for users, recipients and conversation
 * participants. Menu mapping sends URIs through private helpers that rewrite them into the
 * "navigate" scheme on host app.example.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.ConversationResponse
import com.vallelix.module.data.model.api.response.GroupResponse
import com.vallelix.module.data.model.api.response.HasUserStateProps
import com.vallelix.module.data.model.api.response.KnowledgeBaseCategoriesResponse
import com.vallelix.module.data.model.api.response.MenuResponse
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.api.response.RecipientGroupResponse
import com.vallelix.module.data.model.api.response.TagResponse
import com.vallelix.module.data.model.api.response.UserResponse
import java.net.URI
import java.net.URLEncoder
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * The parent is mapped with this same function, so a chain of parents becomes a chain of
 * GroupModels. groupEmblemThumbnailUrl takes the response's emblemThumbnailUrl unchanged, while
 * emblemThumbnailUrl takes defaultEmblemThumbnailUrl, defaulting to empty.
 */
fun GroupResponse.toModel(): GroupModel =
    GroupModel(
        eid = eid,
        type = type,
        description = description.orEmpty(),
        groupEmblemThumbnailUrl = emblemThumbnailUrl,
        emblemThumbnailUrl = defaultEmblemThumbnailUrl.orEmpty(),
        groupType = GroupType.entries.find { it.type == groupType } ?: GroupType.UNKNOWN,
        parent = parent?.toModel(),
        hasExternalMembers = hasExternalMembers,
        headerBackgroundUrl = headerBackgroundUrl.orEmpty(),
        isHidden = isHidden,
        name = name,
        numMembers = numMembers,
        endUserMetadata = endUserMetadata?.let {
            // Left null when the response carries no end-user metadata.
            GroupModel.EndUserMetadata(
                permissions = it.permissions,
                role = it.role,
                isNotificationsEnabled = it.isNotificationsEnabled,
                isMember = it.isMember,
            )
        }
    )

/**
 * A slimmer mapping than the group one, with no description, member count, header or notification
 * flag.
 */
fun RecipientGroupResponse.toModel(): RecipientGroupModel =
    RecipientGroupModel(
        eid = eid,
        type = type,
        groupEmblemThumbnailUrl = emblemThumbnailUrl,
        emblemThumbnailUrl = defaultEmblemThumbnailUrl.orEmpty(),
        groupType = GroupType.entries.find { it.type == groupType } ?: GroupType.UNKNOWN,
        parent = parent?.toModel(),
        name = name,
        endUserMetaData = endUserMetadata?.let {
            RecipientGroupModel.EndUserMetadata(
                permissions = it.permissions,
                role = it.role,
                isMember = it.isMember
            )
        }
    )

/**
 * When the name object is absent, fullName becomes empty and first and last names stay null. A
 * PronounsModel is always built, holding two nulls when pronouns are missing.
 */
fun UserResponse.toModel(): UserModel =
    UserModel(
        eid = eid,
        userState = mapUserState(),
        avatarThumbnailUrl = avatarThumbnailUrl,
        jobTitle = jobTitle,
        isExternal = isExternal,
        name = UserModel.Name(
            fullName = fullName.orEmpty(),
            firstName = name?.firstName,
            lastName = name?.familyName,
        ),
        meta = UserModel.Meta(
            rsvpStatus = meta?.rsvp.fromLegacy()
        ),
        trackingConsent = when (trackingBehaviour) {
            // A null behaviour means consent does not apply, which is kept distinct from UNKNOWN
            // sent by the server. The when covers null plus every listed enum value, so a new
            // TrackingBehaviour entry needs a branch here.
            null -> UserModel.TrackingConsent.NOT_APPLICABLE
            UserResponse.TrackingBehaviour.UNKNOWN -> UserModel.TrackingConsent.UNKNOWN
            UserResponse.TrackingBehaviour.ACCEPTED -> UserModel.TrackingConsent.ACCEPTED
            UserResponse.TrackingBehaviour.DECLINED -> UserModel.TrackingConsent.DECLINED
        },
        headerBackgroundUrl = headerBackgroundUrl,
        pronouns = PronounsModel(
            predefined = pronouns?.predefined,
            custom = pronouns?.custom
        )
    )

private fun HasUserStateProps.mapUserState(): UserModel.UserState {
    // A userState string that fromString recognises wins. When it yields null, isDeleted decides:
    // true gives DELETED, while false or null gives ACTIVE. Example: userState null and isDeleted
    // null gives ACTIVE.
    return UserModel.UserState.fromString(userState) ?: if (isDeleted == true) {
        UserModel.UserState.DELETED
    } else {
        UserModel.UserState.ACTIVE
    }
}

/**
 * The parent's name is kept twice, as parentName and inside the nested parent model.
 */
fun MessageResponse.Recipient.toModel(): RecipientModel {
    return RecipientModel(
        eid = eid,
        type = RecipientModel.Type.entries.find { it.type == type } ?: RecipientModel.Type.UNKNOWN,
        safeName = safeName,
        parentName = parent?.name,
        avatarThumbnailUrl = avatar,
        userState = mapUserState(),
        groupType = GroupType.parse(groupType),
        parent = parent?.let {
            // The nested parent gets only eid, type, name and group type, and its other fields
            // take the constructor's defaults. The lambda parameter named type is compared against
            // the parent's type (it.type), not the recipient's.
            RecipientModel(
                eid = it.eid,
                type = RecipientModel.Type.entries.find { type -> type.type == it.type }
                    ?: RecipientModel.Type.UNKNOWN,
                safeName = it.name,
                groupType = GroupType.parse(it.groupType),
            )
        },
        endUserMetadata = endUserMetaData?.let {
            // Permissions default to empty, role is parsed only when present, and isMember is
            // false unless the response holds exactly true.
            RecipientModel.EndUserMetadata(
                permissions = it.permissions.orEmpty(),
                role = it.role?.let { role -> GroupRole.fromString(role) },
                isMember = it.isMember == true
            )
        }
    )
}

/**
 * This function should be used when dealing with ONE recipient
 *
 * Make sure it actually has a single recipient or wrap in fail-safe!
 */
fun MessageResponse.toTaskGroupRecipientModel(): RecipientModel {
    // Only the first recipient is used and any others are ignored. A null embedded or recipients
    // list raises IllegalStateException, but an empty list makes first() throw
    // NoSuchElementException instead.
    return embedded?.recipients?.first()?.toModel()?.copy(
        // "completedAt" and "completedBy" and details of "completedBy"
        // belong to the Task message object rather than to any specific Recipient.
        // It is the same for everyone that can see the recipients!
        completedAt = completedAt,
        completedBy = embedded?.completedBy?.toModel()
    ) ?: throw IllegalStateException("toTaskGroupRecipientModel() was called but recipients is null!")
}

/**
 * Each of these list mappers keeps the order and size of the input and hands every element to the
 * model's fromLegacyMessage.
 */
fun List<MessageResponse>.toNewsModelList(): List<NewsModel> = map { NewsModel.fromLegacyMessage(it) }

fun List<MessageResponse>.toEventModelList(): List<EventModel> = map { EventModel.fromLegacyMessage(it) }

fun List<MessageResponse>.toTasksModelList(): List<TaskModel> = map { TaskModel.fromLegacyMessage(it) }

/**
 * Returns null for UNKNOWN types and for APP or PAGE items without an eid, so callers must drop
 * nulls. usePageNavigationScheme only affects PAGE items.
 */
fun MenuResponse.MenuItem.toDomainModel(usePageNavigationScheme: Boolean): MenuItemModel? {
    return when(type) {
        MenuResponse.MenuItem.MenuType.FEATURE -> {
            MenuItemModel.Feature(
                uri = context.uri.toNavigateSchemeURI(),
                title = context.title,
                icon = context.icon.toIconModel(),
                type = context.itemName?.getMenuItemTypeFromName() ?: MenuItemEntryType.UNKNOWN
            )
        }

        MenuResponse.MenuItem.MenuType.APP -> {
            // Items without an eid cannot be addressed, so they are skipped rather than given a
            // placeholder.
            if (context.eid == null) {
                return null
            }

            MenuItemModel.App(
                eid = context.eid,
                isDynamic = context.isDynamic,
                uri = context.uri.toNavigateSchemeURI(),
                title = context.title,
                icon = context.icon.toIconModel(),
                type = context.itemName?.getMenuItemTypeFromName() ?: MenuItemEntryType.UNKNOWN
            )
        }

        MenuResponse.MenuItem.MenuType.PAGE -> {
            if (context.eid == null) {
                return null
            }

            MenuItemModel.Page(
                uri = if (usePageNavigationScheme) context.uri.toPageNavigationSchemeURI(context.eid) else context.uri,
                title = context.title,
                icon = context.icon.toIconModel(),
                type = context.itemName?.getMenuItemTypeFromName() ?: MenuItemEntryType.UNKNOWN
            )
        }

        MenuResponse.MenuItem.MenuType.LINK -> {
            // `context.uri` is provided by the server. A well-formatted URI has a scheme (such as https).
            // Add a default scheme when it has none.
            val uri = context.uri.takeIf { !it.scheme.isNullOrEmpty() } ?: URI("https://${context.uri}")

            if (context.isInternalLink) {
                val internalUri = URI("navigate://app.example/links/?redirect=${URLEncoder.encode(uri.toString(), "UTF-8")}&title=${URLEncoder.encode(context.title, "UTF-8")}")
                MenuItemModel.InternalLink(
                    uri = internalUri,
                    title = context.title,
                    icon = context.icon.toIconModel(),
                    type = context.itemName?.getMenuItemTypeFromName() ?: MenuItemEntryType.UNKNOWN
                )
            } else {
                // External links keep the scheme-completed URI unchanged.
                MenuItemModel.ExternalLink(
                    uri = uri,
                    title = context.title,
                    icon = context.icon.toIconModel(),
                    type = context.itemName?.getMenuItemTypeFromName() ?: MenuItemEntryType.UNKNOWN
                )
            }
        }

        MenuResponse.MenuItem.MenuType.UNKNOWN -> null
    }
}

/**
 * Only these three names map to a specific entry type; every other name falls to UNKNOWN.
 */
private fun MenuResponse.MenuItemName.getMenuItemTypeFromName(): MenuItemEntryType = when (this) {
    MenuResponse.MenuItemName.TASKS -> MenuItemEntryType.TASKS
    MenuResponse.MenuItemName.JOURNEYS -> MenuItemEntryType.JOURNEYS
    MenuResponse.MenuItemName.KNOWLEDGE_BASE -> MenuItemEntryType.KNOWLEDGE_BASE
    else -> MenuItemEntryType.UNKNOWN
}

fun MenuResponse.MenuIcon.toIconModel(): IconModel {
    return IconModel(
        name = name,
        unicode = unicode,
        url = url
    )
}

/**
 * Keeps only path and fragment and drops scheme, authority and query. A non-empty path must begin
 * with a slash, or the URI constructor throws URISyntaxException.
 */
private fun URI.toNavigateSchemeURI(): URI = URI(
    "navigate",
    "app.example",
    path,
    fragment,
)

/**
 * The page eid is placed in the host argument, so the built string parses as host app.example with
 * path /page/<eid>.
 */
private fun URI.toPageNavigationSchemeURI(pageEid: String): URI = URI(
    "navigate",
    "app.example/page/$pageEid",
    null,
    null,
)

/**
 * Keeps the input order, one TagModel per TagResponse.
 */
fun List<TagResponse>.toTagModelList(): List<TagModel> = map { TagResponse.toDomain(it) }

fun KnowledgeBaseCategoriesResponse.Embedded.KnowledgeBaseCategory.toModel(): KnowledgeBaseCategoryModel {
    // Arguments are positional, so their order must match the constructor. The type is fixed to
    // UNKNOWN with an empty string third, and groups default to an empty list when embedded or
    // groups is null.
    return KnowledgeBaseCategoryModel(
        eid,
        MessageModel.Type.UNKNOWN,
        "",
        parentCategoryEID,
        title,
        description,
        iconColor,
        iconName,
        headerBackgroundUrl,
        numArticles,
        numSubcategories,
        numSubArticles,
        embedded?.groups?.map { it.toModel() } ?: emptyList(),
        numAudiences,
    )
}

/**
 * Both timestamps are moved to the device's default zone, so the same instant shows different
 * local times on differently configured devices.
 */
fun ConversationResponse.toModel(activeUser: UserModel): ConversationModel {
    return ConversationModel(
        eid = eid,
        started = ZonedDateTime.ofInstant(
            started.toInstant(),
            ZoneId.systemDefault()
        ),
        lastUpdated = ZonedDateTime.ofInstant(
            lastUpdated.toInstant(),
            ZoneId.systemDefault()
        ),
        numUnreadMessages = numUnreadMessages,
        conversationDetail = when (conversationType) {
            ConversationResponse.ConversationType.ONE_ON_ONE -> {
                // Takes the first participant whose eid differs from the active user's. If every
                // participant shares that eid, first throws NoSuchElementException.
                embedded.participants.first { it.eid != activeUser.eid }
                    .let {
                        ConversationModel.ConversationDetail.Single(
                            userEid = it.eid,
                            fullName = it.fullName,
                            userState = it.mapUserState()
                        )
                    }
            }

            ConversationResponse.ConversationType.GROUP -> {
                // Group detail uses the conversation-level title, icon and count rather than
                // participant data.
                ConversationModel.ConversationDetail.Group(
                    title = title,
                    iconThumbnailUrl = iconThumbnailUrl,
                    numParticipants = numParticipants,
                )
            }
        },
        participants = embedded.participants.map { it.toModel() },
        lastMessage = embedded.lastMessage?.toModel()
    )
}

/**
 * Each Legacy* wrapper receives the same response object. data is null when conversationData is
 * absent, and its titles default to empty.
 */
fun MessageResponse.toModel(): ConversationMessageModel {
    return ConversationMessageModel(
        legacy = LegacyMessageModel(this),
        hasAuthor = LegacyHasAuthorModel(this),
        hasBody = LegacyHasBodyModel(this),
        hasAttachments = LegacyHasAttachmentsModel(this),
        hasDate = LegacyHasDateModel(this),
        hasAnnouncementType = LegacyHasAnnouncementTypeModel(this),
        hasOriginator = LegacyHasOriginatorModel(this),
        hasParticipants = LegacyHasParticipantsModel(this),
        data = conversationData?.let {
            ConversationMessageModel.Data(
                newTitle = it.newTitle.orEmpty(),
                previousTitle = it.previousTitle.orEmpty(),
                iconThumbnailUrl = it.iconThumbnailUrl
            )
        },
    )
}
