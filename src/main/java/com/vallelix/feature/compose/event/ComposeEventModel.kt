package com.vallelix.feature.compose.event

import com.vallelix.api.webservice.EventRequest
import com.vallelix.extensions.toZonedIsoString
import com.vallelix.module.data.model.api.request.Recipient
import com.vallelix.module.data.model.domain.RecipientModel
import java.time.LocalDateTime

/**
 * The draft of an event being composed or edited, keyed by [eid] (a placeholder for a new event).
 */
data class ComposeEventModel(
    val eid: String,
    val title: String = "",
    val body: String? = null,
    val location: String? = null,
    val startDate: LocalDateTime? = null,
    val endDate: LocalDateTime? = null,
    val isAllDay: Boolean = false,
    val headerBackgroundEid: String? = null,
    val headerBackgroundUrl: String? = null,
    val recipients: List<RecipientModel> = emptyList(),
    val isCommentable: Boolean = true,
    val isReactable: Boolean = true,
) {

    /**
     * Without separate comment and reaction settings, reactions follow the comment setting.
     */
    fun toEventRequest(networkId: String, separateCommentsAndReaction: Boolean): EventRequest =
        EventRequest(
            title = title,
            body = body,
            location = location,
            startTime = startDate?.toZonedIsoString(),
            endTime = endDate?.toZonedIsoString(),
            isAllDay = isAllDay,
            headerBackground = headerBackgroundEid,
            recipients = recipients.map { Recipient(it.eid, it.type.type) },
            isCommentable = isCommentable,
            isReactable = if (separateCommentsAndReaction) isReactable else isCommentable,
        )
}
