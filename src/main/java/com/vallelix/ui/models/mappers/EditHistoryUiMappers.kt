/*
 * Turns polls, comments and updates into EditHistoryUiModel rows for an edit-history list, one row
 * per message version. mapToUiModel picks the path by runtime type: polls get a rich-text body
 * built by pollBody, and the other two share mapGenericToUiModel. Shared work such as recipients,
 * pronouns and body text goes to CommonMappers. The caller passes the row's position and the list
 * size, which become the top and bottom flags.
 */
package com.vallelix.ui.models.mappers

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.module.data.model.api.response.PronounsResponse
import com.vallelix.module.data.model.domain.CommentModel
import com.vallelix.module.data.model.domain.EditableModel
import com.vallelix.module.data.model.domain.HasAttachmentsModel
import com.vallelix.module.data.model.domain.HasAuthorModel
import com.vallelix.module.data.model.domain.HasBodyModel
import com.vallelix.module.data.model.domain.HasDateModel
import com.vallelix.module.data.model.domain.HasRecipientsModel
import com.vallelix.module.data.model.domain.HasUserAuthorModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.PollModel
import com.vallelix.module.data.model.domain.UpdateModel
import com.vallelix.ui.models.Body
import com.vallelix.ui.models.EditHistoryUiModel

/**
 * The context is only read in pollBody, to turn the title size from sp into pixels.
 */
class EditHistoryUiMappers(
    private val context: Context,
    private val commonMappers: CommonMappers
) {

    /**
     * Returns null for any MessageModel that is not a poll, comment or update, so callers must
     * skip or filter null rows. Comments and updates compile into the generic path only because
     * they implement all of its bound interfaces.
     */
    fun mapToUiModel(
        message: MessageModel,
        position: Int,
        size: Int,
        pronouns: List<PronounsResponse.Options>?,
        network: NetworkResponse?
    ) = when (message) {
        is PollModel -> mapPollToUiModel(message, position, size, pronouns, network)
        is CommentModel -> mapGenericToUiModel(message, position, size, pronouns, network)
        is UpdateModel -> mapGenericToUiModel(message, position, size, pronouns, network)
        else -> null
    }

    /**
     * A poll row has no title and no attachments. Its body is the composed text from pollBody
     * rather than the plain body. editedDate falls back to createdDate when the poll was never
     * edited. With position 0 and size 3, isTop is true and isBottom is false; with size 1, both
     * are true.
     */
    private fun mapPollToUiModel(
        message: PollModel,
        position: Int,
        size: Int,
        pronouns: List<PronounsResponse.Options>?,
        network: NetworkResponse?
    ) = EditHistoryUiModel(
        eid = message.eid,
        type = message.type,
        body = pollBody(message),
        title = null,
        recipientName = commonMappers.recipientName(message),
        moreRecipients = commonMappers.moreRecipientsCount(message),
        authorEid = message.authorEid,
        authorAvatar = message.authorAvatar,
        authorName = message.authorName?.fullName.orEmpty(),
        pronoun = commonMappers.pronoun(message, pronouns, network),
        authorState = message.authorState.toUiModel(),
        isExternal = message.isExternalAuthor,
        attachments = emptyList(),
        permissions = message.permissions,
        editedDate = message.editedDate ?: message.createdDate,
        isTop = position == 0,
        isBottom = position == size - 1
    )

    /**
     * Needs an item that implements every interface in the where clause. The body is mapped
     * expanded but the attachments are not, and the title comes from the recipients.
     */
    private fun <T> mapGenericToUiModel(
        item: T,
        position: Int,
        size: Int,
        pronouns: List<PronounsResponse.Options>?,
        network: NetworkResponse?
    ) where T : HasBodyModel,
            T : HasAttachmentsModel,
            T : HasAuthorModel,
            T : HasUserAuthorModel,
            T : EditableModel,
            T : HasRecipientsModel,
            T : HasDateModel = EditHistoryUiModel(
        eid = item.eid,
        type = item.type,
        body = commonMappers.body(item, isExpanded = true),
        title = commonMappers.recipientTitle(item),
        recipientName = commonMappers.recipientName(item),
        moreRecipients = commonMappers.moreRecipientsCount(item),
        authorEid = item.authorEid,
        authorAvatar = item.authorAvatar,
        authorName = item.authorName?.fullName.orEmpty(),
        pronoun = commonMappers.pronoun(item, pronouns, network),
        authorState = item.authorState.toUiModel(),
        isExternal = item.isExternalAuthor,
        attachments = commonMappers.attachments(item, isExpanded = false),
        permissions = item.permissions,
        editedDate = item.editedDate ?: item.createdDate,
        isTop = position == 0,
        isBottom = position == size - 1
    )

    /**
     * With title "Lunch?", body "Pick one" and answers A and B, the text becomes "Lunch?\nPick
     * one\n\n- A\n- B\n", with only "Lunch?" bold and enlarged.
     */
    private fun pollBody(message: PollModel) = message.let {
        // The mentions of this body are passed on unchanged to the returned Body.
        val body = commonMappers.body(message, isExpanded = true)
        val spannable = SpannableStringBuilder()

        val bold = StyleSpan(Typeface.BOLD)
        // applyDimension uses the display metrics, so the size follows the screen and font scale;
        // at a scaled density of 2, 18sp gives 36 pixels.
        val boldSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            18f,
            context.resources.displayMetrics
        ).toInt()
        val textSizeSpan = AbsoluteSizeSpan(boldSize, false)
        spannable.append(it.title)
        // EXCLUSIVE_EXCLUSIVE keeps text appended after the title from taking on the bold and size
        // spans.
        spannable.setSpan(bold, 0, it.title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(textSizeSpan, 0, it.title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.append("\n")
            .append(body.displayText)
            .append("\n")
            .append("\n")

        // Answers keep their list order, one "- " line each, and every line ends in a newline.
        message.answers.forEach { answer -> spannable.append("- ").append(answer.title).append("\n") }

        Body(spannable, false, body.mentions, 0, false)
    }
}
