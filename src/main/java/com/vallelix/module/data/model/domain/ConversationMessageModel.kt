package com.vallelix.module.data.model.domain

/**
 * A message of a private conversation, in parts. [data] is set on announcements that change the
 * conversation's title or icon.
 */
data class ConversationMessageModel(
    val legacy: LegacyMessageModel,
    val hasAuthor: LegacyHasAuthorModel,
    val hasBody: LegacyHasBodyModel,
    val hasAttachments: LegacyHasAttachmentsModel,
    val hasDate: LegacyHasDateModel,
    val hasAnnouncementType: LegacyHasAnnouncementTypeModel,
    val hasOriginator: LegacyHasOriginatorModel,
    val hasParticipants: LegacyHasParticipantsModel,
    val data: Data?,
) {
    data class Data(
        val newTitle: String,
        val previousTitle: String,
        val iconThumbnailUrl: String?,
    )
}
