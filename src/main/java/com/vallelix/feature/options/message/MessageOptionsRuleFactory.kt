/*
 * Maps each option type to a MessageOptionRule lambda whose check runs each time isAllowed is
 * called, not when the rule is built. Most rules combine a permission string from the message's
 * permissions with the message's runtime type and state, such as pinned, locked, ended or
 * cancelled. Paired options (notifications on/off, pin/unpin, lock/unlock, end/reactivate,
 * cancel/reinstate, translate/remove translation) test opposite conditions, so at most one of each
 * pair is offered.
 */
package com.vallelix.feature.options.message

import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.module.data.model.domain.AppUpdateModel
import com.vallelix.module.data.model.domain.EditableModel
import com.vallelix.module.data.model.domain.EventModel
import com.vallelix.module.data.model.domain.HasAuthorModel
import com.vallelix.module.data.model.domain.HasPinModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.NewsModel
import com.vallelix.module.data.model.domain.OptionType
import com.vallelix.module.data.model.domain.PollModel
import com.vallelix.module.data.model.domain.RestrictableModel
import com.vallelix.module.data.model.domain.TranslationModel
import com.vallelix.module.data.model.domain.UpdateModel
import com.vallelix.util.PermissionUtil
import javax.inject.Inject

/**
 * Builds the rule that decides whether an option is offered on a message. The rules read the
 * message's permissions (as the backend grants them to the user), its type and state, whether a
 * translation is shown, and the toggles the caller passes.
 */
class MessageOptionsRuleFactory @Inject constructor() {

    /**
     * The when has no else branch, so every OptionType must have a rule here for this to compile.
     */
    @Suppress("LongParameterList", "CyclomaticComplexMethod")
    fun provideRule(
        optionType: OptionType,
        model: MessageModel,
        network: NetworkResponse,
        translation: TranslationModel?,
        ignoredOptions: Set<OptionType>,
        duplicateNews: Boolean,
        separateCommentsAndReaction: Boolean
    ): MessageOptionRule = when (optionType) {
        // isSubscribed is null for kinds one cannot subscribe to, so comparing it with true and
        // with false offers neither option for them.
        OptionType.NOTIFICATIONS_OFF -> MessageOptionRule { model.isSubscribed() == true }
        OptionType.NOTIFICATIONS_ON -> MessageOptionRule { model.isSubscribed() == false }

        // The cast cannot fail: canPin is true only for a HasPinModel, and && skips the cast
        // otherwise. A null pinner offers PIN; a set pinner offers UNPIN and CONFIGURE_PIN.
        OptionType.PIN -> MessageOptionRule { model.canPin() && (model as HasPinModel).pinner == null }
        OptionType.UNPIN,
        OptionType.CONFIGURE_PIN -> MessageOptionRule { model.canPin() && (model as HasPinModel).pinner != null }

        OptionType.EDIT -> MessageOptionRule { model.has(PERMISSION_EDIT) }
        OptionType.DELETE -> MessageOptionRule { model.has(PERMISSION_DELETE) }

        // The `is` check both gates the option and smart-casts the model so restrictionState can
        // be read.
        OptionType.LOCK -> MessageOptionRule {
            model is RestrictableModel && model.has(PERMISSION_LOCK) && !model.restrictionState.isLocked
        }
        OptionType.UNLOCK -> MessageOptionRule {
            model is RestrictableModel && model.has(PERMISSION_LOCK) && model.restrictionState.isLocked
        }

        OptionType.END_POLL -> MessageOptionRule { model is PollModel && model.has(PERMISSION_EDIT) && !model.isEnded }
        OptionType.REACTIVATE_POLL -> MessageOptionRule {
            model is PollModel && model.has(PERMISSION_EDIT) && model.isEnded
        }
        // Withdrawing a vote needs the vote permission, a vote already cast by the user and a poll
        // that has not ended.
        OptionType.UN_VOTE -> MessageOptionRule {
            model is PollModel && model.has(PERMISSION_VOTE) && model.hasUserVoted && !model.isEnded
        }

        // Event options also need events enabled on the network, e.g. a cancelled event with edit
        // permission offers REINSTATE_EVENT only when isEventsEnabled is true.
        OptionType.CANCEL_EVENT -> MessageOptionRule {
            network.isEventsEnabled && model is EventModel && model.has(PERMISSION_EDIT) && !model.isCancelled
        }
        OptionType.REINSTATE_EVENT -> MessageOptionRule {
            network.isEventsEnabled && model is EventModel && model.has(PERMISSION_EDIT) && model.isCancelled
        }

        // Comments and reactions are switched separately only when the network separates them.
        OptionType.NOT_COMMENTABLE -> MessageOptionRule {
            // With separate switches, comments and reactions each get their own pair. Whether the
            // message currently holds the comment or like permission picks the side, e.g. holding
            // the comment permission offers NOT_COMMENTABLE.
            separateCommentsAndReaction && model.canManageInteractions() && model.has(PERMISSION_COMMENT)
        }
        OptionType.COMMENTABLE -> MessageOptionRule {
            separateCommentsAndReaction && model.canManageInteractions() && !model.has(PERMISSION_COMMENT)
        }
        OptionType.NOT_REACTABLE -> MessageOptionRule {
            separateCommentsAndReaction && model.canManageInteractions() && model.has(PERMISSION_LIKE)
        }
        OptionType.REACTABLE -> MessageOptionRule {
            separateCommentsAndReaction && model.canManageInteractions() && !model.has(PERMISSION_LIKE)
        }
        // Without separate switches, one combined pair is offered, and only the comment permission
        // decides which side; the like permission is not read.
        OptionType.NOT_COMMENTABLE_REACTABLE -> MessageOptionRule {
            !separateCommentsAndReaction && model.canManageInteractions() && model.has(PERMISSION_COMMENT)
        }
        OptionType.COMMENTABLE_REACTABLE -> MessageOptionRule {
            !separateCommentsAndReaction && model.canManageInteractions() && !model.has(PERMISSION_COMMENT)
        }

        // Offered only for editable kinds that have been edited.
        OptionType.EDIT_HISTORY -> MessageOptionRule { model is EditableModel && model.isEdited }

        // The translation being null or not decides between the two options; removal needs no type
        // check.
        OptionType.TRANSLATE -> MessageOptionRule { translation == null && model.isTranslatable() }
        OptionType.REMOVE_TRANSLATION -> MessageOptionRule { translation != null }

        // Needs the caller's duplicateNews toggle, a news message and the duplicate permission.
        OptionType.DUPLICATE -> MessageOptionRule {
            duplicateNews && model.type == MessageModel.Type.NEWS && model.has(PERMISSION_DUPLICATE)
        }

        OptionType.REPORT_MESSAGE -> MessageOptionRule { model.has(PERMISSION_REPORT) }
        // Acting on the user, not the message, also needs an author eid.
        OptionType.REPORT_USER -> MessageOptionRule { model.has(PERMISSION_REPORT) && model.hasAuthor() }
        OptionType.BLOCK_MESSAGE -> MessageOptionRule { model.has(PERMISSION_BLOCK) }
        OptionType.BLOCK_USER -> MessageOptionRule { model.has(PERMISSION_BLOCK) && model.hasAuthor() }
    }

    /**
     * Checks one permission against the message's own permissions list through PermissionUtil.
     */
    private fun MessageModel.has(permission: String) = PermissionUtil.hasAnyPermissions(permissions, permission)

    private fun MessageModel.canPin() = this is HasPinModel && has(PERMISSION_PIN)

    /** Comments and tasks have no interaction settings of their own. */
    private fun MessageModel.canManageInteractions() =
        type != MessageModel.Type.COMMENT && type != MessageModel.Type.TASK && has(PERMISSION_EDIT)

    /**
     * Every type except UNKNOWN counts as translatable.
     */
    private fun MessageModel.isTranslatable() = type != MessageModel.Type.UNKNOWN

    /**
     * A model that is not a HasAuthorModel, or whose authorEid is null, counts as having no
     * author.
     */
    private fun MessageModel.hasAuthor() = (this as? HasAuthorModel)?.authorEid != null

    /** Null for message kinds one cannot subscribe to. */
    private fun MessageModel.isSubscribed(): Boolean? = when (this) {
        is NewsModel -> isSubscribed
        is UpdateModel -> isSubscribed
        is PollModel -> isSubscribed
        is EventModel -> isSubscribed
        is AppUpdateModel -> isSubscribed
        else -> null
    }

    /**
     * Edit, delete, comment and like come from MessageModel.MessagePermission; the rest are
     * literal strings matched against the message's permissions.
     */
    private companion object {
        val PERMISSION_EDIT = MessageModel.MessagePermission.EDIT.permission
        val PERMISSION_DELETE = MessageModel.MessagePermission.DELETE.permission
        val PERMISSION_COMMENT = MessageModel.MessagePermission.COMMENT.permission
        val PERMISSION_LIKE = MessageModel.MessagePermission.LIKE.permission
        const val PERMISSION_PIN = "pin"
        const val PERMISSION_LOCK = "lock"
        const val PERMISSION_VOTE = "vote"
        const val PERMISSION_DUPLICATE = "duplicate"
        const val PERMISSION_REPORT = "report"
        const val PERMISSION_BLOCK = "block"
    }
}
