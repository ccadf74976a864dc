/*
 * Holds every value a news tile displays, already mapped. It sits among the Message rows of a
 * list, keyed by its eid.
 */
package com.vallelix.ui.models

import androidx.compose.ui.text.AnnotatedString
import com.vallelix.module.data.model.domain.OptionType
import com.vallelix.module.data.model.domain.RestrictableModel
import java.util.Date

/**
 * As a data class, two tiles are equal only when every field matches, the lists and the body
 * included. CommonMappers derives timestamp (epoch milliseconds) and sortedDate from the same
 * creation date. moreRecipientsCount is null, not zero, when there is a single recipient.
 */
data class NewsTileUiModel(
    override val eid: String,
    val isPublished: Boolean,
    val restrictionState: RestrictableModel.State,
    val body: Body,
    val title: String,
    val headerImage: String?,
    val bubble: Bubble?,
    val interactions: InteractionsUiModel,
    val authorVisibleInfo: AuthorVisibleInfo,
    val recipientsBadge: RecipientsBadgeUiModel?,
    val numReaders: Int,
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
    val isSubscribed: Boolean,
    val permissions: String,
    val attachments: List<AttachmentUiModel>,
    val translation: TranslationUiModel?,
    val isAcknowledgedByUser: Boolean,
    val isAcknowledgeable: Boolean,
    val numAcknowledged: Int,
    val scheduledPublicationTime: String?,
    val pinnedString: String?,
    val annotatedPinnedString: AnnotatedString?,
    val isDuplicated: Boolean,
    val originalAuthorName: String,
    val options: List<OptionType>,
    val readTimeText: String?,
    val recipientTitle: String?,
    val recipientName: String?,
    val moreRecipientsCount: Int?
) : Message
