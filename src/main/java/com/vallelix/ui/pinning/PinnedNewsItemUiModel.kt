/*
 * Carries what a row for a pinned news item can show: its title, header image, author, timing,
 * recipients, acknowledgement counts and restriction state. As a Message it is keyed by eid. The
 * pin line comes in two forms, plain pinnedString and styled annotatedPinnedString.
 */
package com.vallelix.ui.pinning

import androidx.compose.ui.text.AnnotatedString
import com.vallelix.module.data.model.domain.RestrictableModel
import com.vallelix.ui.models.Body
import com.vallelix.ui.models.Message
import com.vallelix.ui.models.RecipientsBadgeUiModel

/**
 * Being a data class, equality covers every property here, so a new timeSince or numAcknowledged
 * makes an unequal item.
 */
data class PinnedNewsItemUiModel(
    override val eid: String,
    val title: String,
    val headerImage: String?,
    val permissions: String,
    val timestamp: Long,
    val timeSince: String,
    val isEdited: Boolean,
    val authorAvatar: String?,
    val authorEid: String?,
    val authorName: String,
    val pronoun: String?,
    val pinnedString: String?,
    val annotatedPinnedString: AnnotatedString?,
    val recipientsBadge: RecipientsBadgeUiModel?,
    val hasManagePinned: Boolean,
    val restrictionState: RestrictableModel.State,
    val body: Body,
    val isAcknowledgeable: Boolean,
    val isAcknowledgedByUser: Boolean,
    val numAcknowledged: Int,
    val recipientTitle: String?,
    val recipientName: String?,
    val moreRecipientsCount: Int?
) : Message
