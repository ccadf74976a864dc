/*
 * Carries what a pinned poll row can show: the question, answers with their vote shares, voting
 * flags, author, timing, recipients and restriction state. It is a Message keyed by eid. The pin
 * line comes in two forms, plain and annotated.
 */
package com.vallelix.ui.pinning

import androidx.compose.ui.text.AnnotatedString
import com.vallelix.module.data.model.domain.OptionType
import com.vallelix.module.data.model.domain.RestrictableModel
import com.vallelix.ui.models.Body
import com.vallelix.ui.models.Message
import com.vallelix.ui.models.PollAnswerUiModel
import java.util.Date

/**
 * Equality covers every property, with answers and options compared element by element as lists.
 */
data class PinnedPollUiModel(
    val recipientTitle: String?,
    val recipientName: String?,
    val moreRecipientsCount: Int?,
    override val eid: String,
    val permissions: String,
    val timestamp: Long,
    val timeSince: String,
    val isEdited: Boolean,
    val sortedDate: Date,
    val body: Body,
    val authorAvatar: String?,
    val authorEid: String?,
    val authorName: String,
    val pronoun: String?,
    val isEnded: Boolean,
    val hasUserVoted: Boolean,
    val canVote: Boolean,
    val answers: List<PollAnswerUiModel>,
    val showAsStatic: Boolean,
    val pinnedString: String?,
    val annotatedPinnedString: AnnotatedString?,
    val isDuplicate: Boolean,
    val question: String,
    val hasPinOwnerPermission: Boolean,
    val options: List<OptionType>,
    val restrictionState: RestrictableModel.State
) : Message
