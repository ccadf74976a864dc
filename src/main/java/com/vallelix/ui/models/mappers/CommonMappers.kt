package com.vallelix.ui.models.mappers

import androidx.core.text.HtmlCompat
import com.vallelix.feature.options.message.GetMessageOptionTypeAvailabilityUseCase
import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.module.data.model.api.response.PronounsResponse
import com.vallelix.module.data.model.domain.AttachmentModel
import com.vallelix.module.data.model.domain.CommentableModel
import com.vallelix.module.data.model.domain.EmbedUrlModel
import com.vallelix.module.data.model.domain.FileModel
import com.vallelix.module.data.model.domain.HasAttachmentsModel
import com.vallelix.module.data.model.domain.HasAuthorModel
import com.vallelix.module.data.model.domain.HasBodyModel
import com.vallelix.module.data.model.domain.HasDateModel
import com.vallelix.module.data.model.domain.HasRecipientsModel
import com.vallelix.module.data.model.domain.HasTaskModel
import com.vallelix.module.data.model.domain.ImageModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.OptionType
import com.vallelix.module.data.model.domain.ReactableModel
import com.vallelix.module.data.model.domain.RecipientModel
import com.vallelix.module.data.model.domain.TranslationModel
import com.vallelix.module.data.model.domain.VideoModel
import com.vallelix.storage.repository.featuretoggle.FeatureToggleModel
import com.vallelix.ui.models.AttachmentUiModel
import com.vallelix.ui.models.Body
import com.vallelix.ui.models.InteractionsUiModel
import com.vallelix.ui.models.RecipientUiModel
import com.vallelix.ui.models.RecipientsBadgeUiModel
import com.vallelix.ui.models.TranslationUiModel
import com.vallelix.util.PermissionUtil
import java.util.Date
import javax.inject.Inject

/**
 * The parts that every message tile is built from.
 */
class CommonMappers @Inject constructor(
    private val getMessageOptionTypeAvailabilityUseCase: GetMessageOptionTypeAvailabilityUseCase
) {

    /** Creation time in epoch milliseconds. */
    fun timestamp(model: HasDateModel): Long = model.createdDate.time

    /** The date a list sorts the message by: its creation date. */
    fun sortedDate(model: HasDateModel): Date = model.createdDate

    /**
     * The plain body. Collapsed, it shows at most [COLLAPSED_MAX_LINES] lines and can be expanded.
     */
    fun body(model: HasBodyModel, isExpanded: Boolean): Body =
        Body(model.body.orEmpty(), !isExpanded, mentions(model), maxLines(isExpanded), false)

    /**
     * The HTML body rendered to styled text, shown in full; the plain body when there is no HTML.
     */
    fun htmlBody(model: HasBodyModel): Body {
        val html = model.htmlBody
        return if (html.isNullOrEmpty()) {
            body(model, true)
        } else {
            Body(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT), false, mentions(model), 0, false)
        }
    }

    /**
     * The markdown body when formatting is on and the message has one; otherwise the plain body.
     */
    fun markdownBody(model: HasBodyModel, isExpanded: Boolean = false, timelineFormattingEnabled: Boolean): Body {
        val markdown = model.markdownBody
        return if (timelineFormattingEnabled && !markdown.isNullOrEmpty()) {
            Body(markdown, !isExpanded, mentions(model), maxLines(isExpanded), true)
        } else {
            body(model, isExpanded)
        }
    }

    /**
     * The same for tasks, whose formatting has its own toggle.
     */
    fun <T> markdownBody(model: T, isExpanded: Boolean, isFormattingEnabled: Boolean): Body
        where T : HasTaskModel, T : HasBodyModel =
        markdownBody(model, isExpanded, timelineFormattingEnabled = isFormattingEnabled)

    /**
     * Comment and reaction counts and whether the user may add them. With
     * separateCommentsAndReaction off, reacting follows the comment permission.
     */
    fun <T> interactions(model: T, separateCommentsAndReaction: Boolean): InteractionsUiModel
        where T : MessageModel, T : CommentableModel {
        val reactable = model as? ReactableModel
        val canComment = PermissionUtil.hasAnyPermissions(
            model.permissions,
            MessageModel.MessagePermission.COMMENT.permission
        )
        val canReact = if (separateCommentsAndReaction) {
            PermissionUtil.hasAnyPermissions(model.permissions, MessageModel.MessagePermission.LIKE.permission)
        } else {
            canComment
        }
        return InteractionsUiModel(
            numComments = model.numComments,
            numReactions = reactable?.numReactions ?: 0,
            hasReacted = reactable?.reactionType != null,
            canComment = canComment,
            canReact = canReact,
            count = reactable?.numReactions ?: 0
        )
    }

    /** The first recipient and how many more there are; null without recipients. */
    fun recipientsBadge(model: HasRecipientsModel): RecipientsBadgeUiModel? =
        model.recipients.firstOrNull()?.let {
            RecipientsBadgeUiModel(it.safeName.orEmpty(), (recipientCount(model) - 1).coerceAtLeast(0))
        }

    /** The first recipient's name, after its parent's name when it has a parent. */
    fun recipientTitle(model: HasRecipientsModel): String? =
        model.recipients.firstOrNull()?.let { recipient ->
            val name = recipient.safeName ?: return@let null
            recipient.parentName?.let { "$it / $name" } ?: name
        }

    fun recipientName(model: HasRecipientsModel): String? = model.recipients.firstOrNull()?.safeName

    /** How many recipients there are besides the first; null when none. */
    fun moreRecipientsCount(model: HasRecipientsModel): Int? =
        (recipientCount(model) - 1).takeIf { it > 0 }

    /**
     * The author's own pronoun text, else the label of the network's option they picked, else the
     * picked key itself.
     */
    fun pronoun(
        model: HasAuthorModel,
        pronouns: List<PronounsResponse.Options>?,
        network: NetworkResponse?
    ): String? {
        val authorPronouns = model.authorPronouns ?: return null
        authorPronouns.custom?.takeIf { it.isNotBlank() }?.let { return it }
        val key = authorPronouns.predefined?.takeIf { it.isNotBlank() } ?: return null
        return pronouns?.firstOrNull { it.key == key }?.label ?: key
    }

    /**
     * The attachments as tiles show them; collapsed, at most [COLLAPSED_MAX_ATTACHMENTS].
     */
    fun attachments(
        model: HasAttachmentsModel,
        isExpanded: Boolean,
        containingMessageType: AttachmentUiModel.Video.ContainingMessageType =
            AttachmentUiModel.Video.ContainingMessageType.UPDATE
    ): List<AttachmentUiModel> {
        val attachments = if (isExpanded) model.attachments else model.attachments.take(COLLAPSED_MAX_ATTACHMENTS)
        return attachments.map { it.toUiModel(containingMessageType) }
    }

    /** Only the video attachments. */
    fun videoAttachments(
        model: HasAttachmentsModel,
        containingMessageType: AttachmentUiModel.Video.ContainingMessageType =
            AttachmentUiModel.Video.ContainingMessageType.UPDATE
    ): List<AttachmentUiModel> =
        model.attachments.filterIsInstance<VideoModel>().map { it.toUiModel(containingMessageType) }

    fun translation(translation: TranslationModel): TranslationUiModel =
        TranslationUiModel(translation.title, translation.body)

    /** The options the message offers, in menu order. */
    fun options(
        model: MessageModel,
        network: NetworkResponse?,
        featureToggleModel: FeatureToggleModel?
    ): List<OptionType> = getMessageOptionTypeAvailabilityUseCase.execute(
        messageModel = model,
        response = network,
        optionTypes = OptionType.entries.toSet(),
        featureToggleModel = featureToggleModel
    )

    /** A recipient chip of a composer. */
    fun mapToRecipientUiModel(recipient: RecipientModel): RecipientUiModel =
        RecipientUiModel(
            eid = recipient.eid,
            name = recipient.safeName.orEmpty(),
            avatarUrl = recipient.avatarThumbnailUrl,
            type = recipient.type,
        )

    private fun mentions(model: HasBodyModel): List<Body.Mention> =
        model.mentions.map { Body.Mention(it.eid, it.start, it.length) }

    private fun maxLines(isExpanded: Boolean) = if (isExpanded) 0 else COLLAPSED_MAX_LINES

    private fun recipientCount(model: HasRecipientsModel) = maxOf(model.numRecipients, model.recipients.size)

    private fun AttachmentModel.toUiModel(
        containingMessageType: AttachmentUiModel.Video.ContainingMessageType
    ): AttachmentUiModel = when (this) {
        is ImageModel -> AttachmentUiModel.Image(eid, fileUrl, fileName)
        is VideoModel -> AttachmentUiModel.Video(eid, url, hls, thumbnailUrl, name, containingMessageType)
        is FileModel -> AttachmentUiModel.File(eid, fileUrl, fileName)
        is EmbedUrlModel -> AttachmentUiModel.Link(eid, url, title, thumbnailUrl)
        else -> AttachmentUiModel.File(eid, null, null)
    }

    private companion object {
        const val COLLAPSED_MAX_LINES = 5
        const val COLLAPSED_MAX_ATTACHMENTS = 4
    }
}
