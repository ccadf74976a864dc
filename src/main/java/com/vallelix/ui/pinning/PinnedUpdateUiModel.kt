/*
 * Carries what a pinned update row can show: the recipients, the body with attachments and an
 * optional translation, the author, timing and restriction state. It is a Message keyed by eid.
 * The pin line comes in plain and annotated forms.
 */
package com.vallelix.ui.pinning

import androidx.compose.ui.text.AnnotatedString
import com.vallelix.module.data.model.domain.RestrictableModel
import com.vallelix.ui.models.AttachmentUiModel
import com.vallelix.ui.models.Body
import com.vallelix.ui.models.Message
import com.vallelix.ui.models.TranslationUiModel

/**
 * Equality spans all properties, including the attachments list and translation.
 */
data class PinnedUpdateUiModel(
    override val eid: String,
    val recipientTitle: String?,
    val recipientName: String?,
    val moreRecipientsCount: Int?,
    val permissions: String,
    val timestamp: Long,
    val timeSince: String,
    val isEdited: Boolean,
    val body: Body,
    val authorAvatar: String?,
    val authorEid: String?,
    val authorName: String,
    val pronoun: String?,
    val pinnedString: String?,
    val annotatedPinnedString: AnnotatedString?,
    val hasManagePinned: Boolean,
    val attachments: List<AttachmentUiModel>,
    val restrictionState: RestrictableModel.State,
    val translation: TranslationUiModel?
) : Message
