/*
 * Holds everything one event tile shows: date, location, status, responses and audience, plus the
 * author, recipient, body and interaction data that other message tiles share.
 */
package com.vallelix.ui.models

import com.vallelix.module.data.model.domain.HasEventModel
import com.vallelix.module.data.model.domain.OptionType
import com.vallelix.module.data.model.domain.RestrictableModel
import com.vallelix.util.FeatureToggle
import java.util.Date

/**
 * As a Message, list diffs match two of these by eid and treat the contents as changed when any
 * field differs.
 */
data class EventTileUiModel(
    override val eid: String,
    val isPublished: Boolean,
    val restrictionState: RestrictableModel.State,
    val bubble: Bubble?,
    val title: String,
    val location: EventLocation,
    val date: EventDate,
    val headerImage: String?,
    val status: Status,
    val body: Body,
    val interactions: InteractionsUiModel,
    val recipientsBadge: RecipientsBadgeUiModel?,
    val respondersCount: Map<HasEventModel.EventResponse, Int>,
    val isUpcoming: Boolean,
    val audience: List<AudienceItem>,
    val attendees: String?,
    val maybes: String?,
    val invitees: String,
    val sortedDate: Date,
    val isSubscribed: Boolean,
    val permissions: String,
    val authorEid: String?,
    val authorName: String,
    val authorState: AuthorState,
    val pronoun: String?,
    val isExternalAuthor: Boolean,
    val reminder: FeatureToggle<Reminder>,
    val translation: TranslationUiModel?,
    val options: List<OptionType>,
    val timestamp: Long,
    val timeSince: String,
    val isEdited: Boolean,
    val authorAvatar: String?,
    val attachments: List<AttachmentUiModel>,
    val recipientTitle: String?,
    val recipientName: String?,
    val moreRecipientsCount: Int?
) : Message {

    /**
     * Only Active carries the user's response, which may be null; Cancelled and Past are single
     * instances.
     */
    sealed class Status {
        object Cancelled : Status()
        object Past : Status()
        /**
         * Compared by response, so a changed answer makes the tile's contents differ.
         */
        data class Active(val response: HasEventModel.EventResponse?) : Status()
    }
}
