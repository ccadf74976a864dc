/*
 * Turns domain task models into three UI shapes: a list item, a detail screen and a compose form.
 * Each public map method first works out permission flags, mostly by splitting the comma-separated
 * permissions string into exact tokens. It then passes those flags into shared private helpers
 * that build badge text, assignee and completion labels, and avatar URLs. getTaskAvatarUrls
 * returns a pair, and callers invoke it twice with identical arguments, keeping the first element
 * for one field and the second for the other. The class holds no mutable state of its own.
 */
package com.vallelix.feature.tasks.data

import com.vallelix.extensions.joinToStringWithLimitPostfix
import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.module.data.model.domain.ComposeTaskModel
import com.vallelix.module.data.model.domain.HasTaskModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.RecipientModel
import com.vallelix.module.data.model.domain.TagModel
import com.vallelix.module.data.model.domain.TaskModel
import com.vallelix.module.data.model.domain.TranslationModel
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.storage.repository.featuretoggle.FeatureToggleModel
import com.vallelix.ui.models.mappers.CommonMappers
import com.vallelix.usecase.StringProvider
import com.vallelix.util.DateUtil

/**
 * Mapper for converting between different task model representations.
 * Handles UI formatting and transformations for task items and details.
 */
@Suppress("LongParameterList")
class TaskUiMapper(
    private val stringProvider: StringProvider,
    private val dateUtil: DateUtil,
    private val commonMappers: CommonMappers
) {

    /**
     * Builds a list row. Here hideStatus acts as the admin flag: it hides the shared status, turns
     * off the assignee badge and the two-avatar case, and is passed as isAdmin to the avatar
     * helper.
     */
    fun mapToUiModel(
        taskModel: TaskModel,
        translation: TranslationModel?,
        activeUser: UserModel,
        hideStatus: Boolean,
        isTranslationEnabled: Boolean
    ): TaskUiModel {
        // showCompleteButton matches a substring of the raw permissions string, while canEdit and
        // canDelete compare exact comma-split tokens. For example, permissions "edit,delete" with
        // hideStatus false and numRecipients 5 give the badge "+4".
        return TaskUiModel.TaskItemUiModel(
            eid = taskModel.eid,
            permissions = taskModel.permissions,
            title = taskModel.title,
            isCompleted = taskModel.isCompleted,
            isNew = null,
            showCompleteButton = taskModel.permissions.contains("change_task_status"),
            hasAttachments = (taskModel.numAttachments > 0 || taskModel.numFiles > 0 || taskModel.numImages > 0),
            isStatusVisible = !hideStatus && taskModel.taskType == HasTaskModel.Type.SHARED,
            dueDate = taskModel.dueDate,
            formattedDueDate = taskModel.dueDate?.let { dateUtil.formatDateShort(it) },
            taskType = TaskType.fromDomain(taskModel.taskType),
            isShowMoreOptionsVisible = isTranslationEnabled || taskModel.permissions.split(",")
                .contains(MessageModel.MessagePermission.EDIT.permission) || taskModel.permissions.split(",")
                .contains(MessageModel.MessagePermission.DELETE.permission),
            canEdit = taskModel.permissions.split(",")
                .contains(MessageModel.MessagePermission.EDIT.permission),
            canDelete = taskModel.permissions.split(",")
                .contains(MessageModel.MessagePermission.DELETE.permission),
            canTranslate = isTranslationEnabled,
            createdByTitle = taskModel.authorName?.fullName ?: "",
            isCreatedByUser = taskModel.authorEid == activeUser.eid,
            sharedStatusFullName = if (hideStatus && taskModel.isMultipleRecipientsForGroupTask) {
                // Precondition: recipients must be non-empty when hideStatus and
                // isMultipleRecipientsForGroupTask are both true, because first() throws on an
                // empty list.
                taskModel.recipients.first().name
            } else {
                null
            },
            isMultipleRecipients = taskModel.isMultipleRecipientsForGroupTask,
            assigneeCountBadgeText = getAssigneeCountText(
                canEdit = taskModel.permissions.split(",")
                    .contains(MessageModel.MessagePermission.DELETE.permission) &&
                    taskModel.permissions.split(",")
                        .contains(MessageModel.MessagePermission.EDIT.permission) &&
                    !hideStatus,
                numRecipients = taskModel.numRecipients
            ),
            translation = translation?.let(commonMappers::translation),
            taskRecipientImageUrl = getTaskAvatarUrls(
                recipients = taskModel.recipients,
                taskType = taskModel.taskType,
                numRecipients = taskModel.numRecipients,
                activeUser = activeUser,
                canEdit = taskModel.permissions.split(",")
                    .contains(MessageModel.MessagePermission.DELETE.permission) &&
                    taskModel.permissions.split(",")
                        .contains(MessageModel.MessagePermission.EDIT.permission) &&
                    !hideStatus,
                isAdmin = hideStatus
            ).first,
            taskRecipientBackgroundImageUrl = getTaskAvatarUrls(
                recipients = taskModel.recipients,
                taskType = taskModel.taskType,
                numRecipients = taskModel.numRecipients,
                activeUser = activeUser,
                canEdit = taskModel.permissions.split(",")
                    .contains(MessageModel.MessagePermission.DELETE.permission) &&
                    taskModel.permissions.split(",")
                        .contains(MessageModel.MessagePermission.EDIT.permission) &&
                    !hideStatus,
                isAdmin = hideStatus
            ).second
        )
    }

    /**
     * Builds the detail screen. Flags are computed up front and reused by several fields and
     * helpers, so changing one flag affects every label that reads it.
     */
    fun mapToDetailUiModel(
        taskModel: TaskModel,
        translation: TranslationModel?,
        activeUserEid: String,
        withMessageButton: Boolean,
        featureToggleModel: FeatureToggleModel,
        networkResponse: NetworkResponse
    ): TaskDetailUiModel {
        val recipientsContainUser = taskModel.recipients.any { it.eid == activeUserEid }
        val canMarkComplete = taskModel.permissions.contains("change_task_status")
        // Exact token match after splitting, so "edit_all" would not count as "edit".
        val canEdit = taskModel
            .permissions
            .split(",")
            .contains("edit")
        val canDelete = taskModel
            .permissions
            .split(",")
            .contains("delete")
        val isCreatedByUser = taskModel.authorEid == activeUserEid
        val isCompletedByUser = taskModel.completedBy?.eid == activeUserEid
        val isSharedType = taskModel.taskType == HasTaskModel.Type.SHARED
        val isSplitType = taskModel.taskType == HasTaskModel.Type.SPLIT
        val isMultiRecipient = taskModel.numRecipients > 1
        // Despite its name, this value only feeds isMultiRecipientGroupTask. The helpers receive
        // canEditDisplay as their isAdmin argument instead.
        val isAdmin = withMessageButton && taskModel.taskType == HasTaskModel.Type.SPLIT
        // Requires both edit and delete, and is cleared whenever the message button is shown. This
        // single flag gates the multiple-completed label, the assignee list, the badge and the
        // two-avatar case.
        val canEditDisplay = canEdit && canDelete && !withMessageButton
        // Precondition: the task must have at least one recipient, or first() throws
        // NoSuchElementException.
        val firstRecipient = taskModel.recipients.first()
        val recipientName = firstRecipient.name.orEmpty()
        // Always computed, even for split tasks, but the result is only used when the task is
        // shared (see takeIf below).
        val sharedCompletedByLabel = stringProvider.getSharedCompletedByLabel(
            isCompletedByUser,
            taskModel.completedBy?.name?.fullName,
            taskModel.completedAt?.let { dateUtil.timeSince(it.time) }
        )

        // Inside with(taskModel), bare names such as numCompleted or recipients refer to the
        // task's fields. this.tags also means the task's tags, not the UI field.
        return with(taskModel) {
            // For remaining, split tasks count against numAssignees and other tasks against
            // numRecipients. A split task with 4 assignees and 1 completed gives remaining 3 and
            // completed 1.
            TaskDetailUiModel(
                eid = eid,
                title = title,
                isCompleted = isCompleted,
                createdBy = generateCreatedByLabel(taskModel, isCreatedByUser),
                createdDate = dateUtil.timeSince(createdDate.time),
                assignedToUserEid = if (firstRecipient.type == RecipientModel.Type.USER) {
                    // At most one of assignedToUserEid and assignedToGroupEid is set. A recipient
                    // type that is neither USER nor GROUP leaves both null.
                    firstRecipient.eid
                } else {
                    null
                },
                assignedToGroupEid = if (firstRecipient.type == RecipientModel.Type.GROUP) {
                    firstRecipient.eid
                } else {
                    null
                },
                completedByUserEid = if (isSharedType) completedBy?.eid else null,
                completedByText = sharedCompletedByLabel.takeIf { isSharedType },
                completedByThumbnail = completedBy?.avatarUrl.takeIf { isSharedType },
                sharedCompletedByMultipleTitle = getCompletedByMultipleLabel(
                    isAdmin = canEditDisplay,
                    isMultiRecipient = isMultiRecipient,
                    isSplitType = isSplitType,
                    numCompleted = numCompleted,
                    numAssignees = if (isSplitType) numAssignees else numRecipients
                ),
                completed = numCompleted,
                remaining = (if (isSplitType) numAssignees else numRecipients) - numCompleted,
                dueDate = dueDate,
                canMarkComplete = canMarkComplete,
                canShowMenu = canEdit || canDelete || networkResponse.isTranslationsEnabled == true,
                body = body,
                taskType = TaskType.fromDomain(taskType),
                tags = if (featureToggleModel.tags) {
                    // Recommended tag names are sorted case-insensitively by buildTagString. When
                    // the tags toggle is off, an empty string is shown.
                    buildTagString(this.tags.map { it.recommended.name })
                } else {
                    ""
                },
                createdByTitle = authorName?.fullName.orEmpty(),
                isCreatedByUser = isCreatedByUser,
                isMultiRecipient = isMultiRecipient,
                isMultiRecipientGroupTask = isAdmin,
                isMultipleRecipients = isMultipleRecipientsForGroupTask,
                contentType = MessageModel.Type.TASK,
                permissions = permissions,
                assigneeTitle = generateAssignedToLabel(
                    recipients = recipients,
                    taskType = taskType,
                    isAdmin = canEditDisplay,
                    isMultiRecipient = isMultiRecipient,
                    isRecipient = recipientsContainUser,
                    recipientsName = recipientName
                ).orEmpty(),
                assigneeCountBadgeText = getAssigneeCountText(
                    canEdit = canEditDisplay,
                    numRecipients = numRecipients
                ),
                assignedToUserImageUrl = getTaskAvatarUrls(
                    recipients = recipients,
                    taskType = taskType,
                    numRecipients = numRecipients,
                    activeUser = null,
                    canEdit = canEditDisplay,
                    isAdmin = false
                ).first,
                assignedToGroupImageUrl = getTaskAvatarUrls(
                    recipients = recipients,
                    taskType = taskType,
                    numRecipients = numRecipients,
                    activeUser = null,
                    canEdit = canEditDisplay,
                    isAdmin = false
                ).second,
                markdownBody = commonMappers.markdownBody(taskModel, true, isFormattingEnabled = featureToggleModel.taskFormatting),
                translation = translation?.let { commonMappers.translation(it) },
                attachments = commonMappers.attachments(taskModel, false),
                actions = commonMappers.options(taskModel, networkResponse, featureToggleModel)
            )
        }
    }

    /**
     * Builds the compose form from a loaded result. The dialog is always treated as admin, so the
     * badge and two-avatar rules depend only on numRecipients.
     */
    fun mapToComposeUiModel(composeTaskModelLoaded: ComposeTaskResult.ComposeTaskModelLoaded): ComposeTaskUiModel {
        // Fixed true, so the badge appears whenever numRecipients exceeds 2. When numRecipients is
        // exactly 2, both recipients are indexed, which requires at least two entries in
        // recipients.
        val isAdminDialog = true
        return composeTaskModelLoaded.composeTaskModel.run {
            ComposeTaskUiModel(
                title = title,
                markdownBody = if (composeTaskModelLoaded.isTaskFormattingEnabled) {
                    // With formatting on, markdown the user has edited is kept as is, even when it
                    // is empty. Unedited empty markdown falls back to body; for example,
                    // markdownBody "" with body "Buy milk" yields "Buy milk". With formatting off,
                    // body is always used.
                    if (composeTaskModelLoaded.hasUserModifiedMarkdown) {
                        markdownBody
                    } else {
                        markdownBody.ifEmpty {
                            body
                        }
                    }
                } else {
                    body
                },
                tags = buildTagsText(tags),
                shouldShowTaskTypes = shouldShowTaskTypes(this, composeTaskModelLoaded.isEditMode),
                tagsEnabled = composeTaskModelLoaded.isTagsEnabled,
                assignedToUserId = recipients.firstOrNull()?.eid,
                dueDate = dueDate,
                taskType = TaskType.fromDomain(taskType),
                assignedTo = recipients.joinToString { it.name.orEmpty() },
                assignedToUserImageUrl = getTaskAvatarUrls(
                    recipients = recipients,
                    taskType = taskType,
                    numRecipients = numRecipients,
                    activeUser = null,
                    canEdit = isAdminDialog,
                    isAdmin = false
                ).first,
                assignedToGroupImageUrl = getTaskAvatarUrls(
                    recipients = recipients,
                    taskType = taskType,
                    numRecipients = numRecipients,
                    activeUser = null,
                    canEdit = isAdminDialog,
                    isAdmin = false
                ).second,
                assigneeCountBadgeText = getAssigneeCountText(
                    canEdit = isAdminDialog,
                    numRecipients = numRecipients
                )
            )
        }
    }

    /**
     * Keeps the tags in model order with no sorting, unlike buildTagString, and passes 2 as the
     * limit to the project's joinToStringWithLimitPostfix extension.
     */
    private fun buildTagsText(tags: List<TagModel>): String =
        tags.map {
            it.recommended.name
        }.joinToStringWithLimitPostfix(2)

    /**
     * Decides whether the task-type picker is shown in compose. The second clause already covers
     * the first, so when isAdmin is true the result equals isShared.
     */
    private fun shouldShowTaskTypes(
        composeTaskModel: ComposeTaskModel,
        isAdmin: Boolean
    ): Boolean {
        val isShared = composeTaskModel.taskType == HasTaskModel.Type.SHARED
        val isGroupShared = composeTaskModel.numRecipients > 1 && isShared
        // The && short-circuits, so first() is only reached when numRecipients is 1. Any recipient
        // type other than USER, such as a group, allows a type change.
        val canChangeTaskType = composeTaskModel.numRecipients == 1 && (
                composeTaskModel.recipients.first().type != RecipientModel.Type.USER)


        // Example: isAdmin false with one group recipient gives true. isAdmin false with one user
        // recipient gives false.
        return (isAdmin && isGroupShared) || // In a group recipient compose admin is able to choose types
                (isAdmin && isShared) ||
                (!isAdmin && canChangeTaskType) // Recipient that can change type of the task
    }

    /**
     * Returns null unless the viewer can edit and the task has several recipients or is split. The
     * last argument is true for every non-split task.
     */
    private fun getCompletedByMultipleLabel(
        isAdmin: Boolean,
        isMultiRecipient: Boolean,
        isSplitType: Boolean,
        numCompleted: Int,
        numAssignees: Int
    ): String? =
        if (isAdmin && (isMultiRecipient || isSplitType)) {
            // Example: a split task with 2 of 5 assignees done passes (2, 5, false). A shared task
            // with 3 recipients passes its recipient count with true.
            stringProvider.getTaskCompletedByMultipleLabel(numCompleted, numAssignees, !isSplitType)
        } else {
            null
        }

    /**
     * Shown only when there are more than 2 recipients and the viewer can edit. Exactly 2
     * recipients get two avatars instead, and 3 recipients give "+2".
     */
    private fun getAssigneeCountText(canEdit: Boolean, numRecipients: Int): String? {
        val visible = numRecipients > 2 && canEdit
        return if (visible) getRecipientsBadgeCount(numRecipients) else null
    }

    /**
     * Counts the recipients beyond the first. 10 gives "+9", and anything above 10 is capped at
     * "9+". An input of 1 would give "+0", but the helper above only calls this for values above
     * 2.
     */
    fun getRecipientsBadgeCount(
        numRecipients: Int
    ): String {
        return if (numRecipients > 10) {
            "9+"
        } else {
            "+${numRecipients - 1}"
        }
    }

    /**
     * Returns (primary, secondary) avatar URLs. The secondary URL is non-null only in the
     * non-admin case with exactly two recipients and edit rights.
     */
    fun getTaskAvatarUrls(
        recipients: List<RecipientModel>,
        taskType: HasTaskModel.Type,
        numRecipients: Int,
        activeUser: UserModel?,
        canEdit: Boolean,
        isAdmin: Boolean
    ): Pair<String?, String?> {
        // Admin view: a shared task shows its first recipient, while other task types show the
        // active user. Callers that pass activeUser null therefore get a null primary URL for
        // non-shared tasks.
        return if (isAdmin) {
            if (taskType == HasTaskModel.Type.SHARED) {
                // Shared task: use first recipient's avatar
                recipients.firstOrNull()?.thumbnailUrl to null
            } else {
                // Other task types: use current user's avatar for admin view
                activeUser?.avatarUrl to null
            }
        } else {
            // Recipient view
            if (numRecipients == 2 && canEdit) {
                // Two recipients: use both recipients' avatars
                recipients[0].thumbnailUrl to recipients[1].thumbnailUrl
            } else {
                // All other recipient cases: Use first recipient's avatar
                recipients.firstOrNull()?.thumbnailUrl to null
            }
        }
    }

    /**
     * Branches are tried in order, so an admin with several recipients always gets the
     * comma-joined names, whatever the task type.
     */
    private fun generateAssignedToLabel(
        recipients: List<RecipientModel>,
        taskType: HasTaskModel.Type,
        isAdmin: Boolean,
        isMultiRecipient: Boolean,
        isRecipient: Boolean,
        recipientsName: String
    ): String? =
        when {
            isAdmin && isMultiRecipient ->
                recipients.joinToString { it.name.orEmpty() }
            // Reached only when the task does not have multiple recipients. Example: an admin
            // viewing a split task with one group recipient gets the group label built from its
            // name.
            taskType == HasTaskModel.Type.SPLIT && isAdmin ->
                stringProvider.getTaskRecipientGroupLabel(recipientsName)
            // Shared tasks show the bare first-recipient name, even when the current user is that
            // recipient.
            taskType == HasTaskModel.Type.SHARED ->
                recipientsName
            else ->
                if (isRecipient) {
                    // Example: a non-admin recipient of a split task gets the "you" variant of the
                    // first recipient's name.
                    stringProvider.getTaskUserYouLabel(recipientsName)
                } else {
                    recipientsName
                }
        }

    /**
     * The author's own tasks get the "me" label. Otherwise the author's full name is used, or an
     * empty name when none is present.
     */
    private fun generateCreatedByLabel(taskModel: TaskModel, isCreatedByUser: Boolean): String =
        if (isCreatedByUser) {
            stringProvider.getCreatedByMeLabel()
        } else {
            stringProvider.getCreatedByLabel(taskModel.authorName?.fullName.orEmpty())
        }

    companion object {

        /**
         * Sorting is stable, so names that differ only in case keep their input order. ["beta",
         * "Alpha"] gives "Alpha, beta", using joinToString's default ", " separator, and an empty
         * list gives "".
         */
        fun buildTagString(tags: List<String>): String {
            val sortedTags = tags.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it })
            return sortedTags.joinToString()
        }
    }
}
