/*
 * Holds an update tile's display values: a body without a title, plus attachments, recipients and
 * author. It is keyed as a Message by its eid.
 */
package com.vallelix.ui.models

import androidx.compose.ui.text.AnnotatedString
import com.vallelix.module.data.model.domain.OptionType
import com.vallelix.module.data.model.domain.RestrictableModel
import java.util.Date

/**
 * isPostingFailed is the one field that neither the news tile nor the poll tile has. Like theirs,
 * moreRecipientsCount counts only the recipients beyond the first.
 */
data class UpdateTileUiModel(
    override val eid: String,
    val isPublished: Boolean,
    val restrictionState: RestrictableModel.State,
    val body: Body,
    val bubble: Bubble?,
    val interactions: InteractionsUiModel,
    val recipientTitle: String?,
    val recipientName: String?,
    val moreRecipientsCount: Int?,
    val isPostingFailed: Boolean,
    val authorEid: String?,
    val authorAvatar: String?,
    val authorName: String,
    val pronoun: String?,
    val authorState: AuthorState,
    val isExternalAuthor: Boolean,
    val sortedDate: Date,
    val timestamp: Long,
    val timeSince: String,
    val isEdited: Boolean,
    val attachments: List<AttachmentUiModel>,
    val isSubscribed: Boolean,
    val permissions: String,
    val translation: TranslationUiModel?,
    val pinnedString: String?,
    val annotatedPinnedString: AnnotatedString?,
    val options: List<OptionType>
) : Message
