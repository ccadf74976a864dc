/*
 * Lists the actions the event composer sends to ComposeEventInteractor; where an action touches a
 * draft, it carries that draft's eid.
 */
package com.vallelix.feature.compose.event

import com.vallelix.controller.adapter.delegates.renderers.events.EventDateTimeRenderer
import com.vallelix.viewmodel.rx.Action
import java.time.LocalDateTime

internal sealed class ComposeEventActions : Action {
    /**
     * Handled in its own coroutine, so it keeps streaming draft changes while later actions run.
     */
    data class SubscribeToEvent(val eid: String) : ComposeEventActions()
    /**
     * When the draft is not held yet, true loads the stored event and false starts a new draft.
     */
    data class InitEvent(val eid: String, val isEditingEvent: Boolean) : ComposeEventActions()
    data class LoadDefaultRecipient(val eid: String) : ComposeEventActions()
    data class RemoveRecipient(val eid: String) : ComposeEventActions()
    data class LoadRecipient(val eid: String, val recipientEid: String) : ComposeEventActions()
    /**
     * A null list excludes nobody.
     */
    data class LoadUser(val eid: String, val eidsToExclude: List<String>?) : ComposeEventActions()
    data class CreateEvent(val eid: String) : ComposeEventActions()
    data class EditEvent(val eid: String) : ComposeEventActions()
    data class OpenDateTimePicker(
        val eventDateTimeType: EventDateTimeRenderer.EventDateTimeType,
    ) : ComposeEventActions()
    /**
     * The type picks start or end, and whether the date part or the time part of date is taken.
     */
    data class DateTimeSelected(
        val eventEid: String,
        val date: LocalDateTime,
        val type: EventDateTimeRenderer.EventDateTimeType,
    ) : ComposeEventActions()
    data class AllDayChanged(val eventEid: String, val allDay: Boolean) : ComposeEventActions()
    data class SaveTitle(val eid: String, val title: String) : ComposeEventActions()
    data class SaveLocation(val eid: String, val location: String?) : ComposeEventActions()
    data class SaveBody(val eid: String, val body: String?) : ComposeEventActions()
    /**
     * Null removes the cover and also clears its url.
     */
    data class SaveHeaderBackground(val eid: String, val headerBackgroundEid: String?) : ComposeEventActions()
    data class UpdateStatus(val status: ComposeEventState.Status) : ComposeEventActions()
    data class ToggleCommentable(val eid: String, val commentable: Boolean) : ComposeEventActions()
    data class ToggleReactable(val eid: String, val reactable: Boolean) : ComposeEventActions()
    /**
     * While status is SENDING, the action does nothing.
     */
    data class OnBackClick(val eid: String, val status: ComposeEventState.Status?) : ComposeEventActions()
    data class DiscardChanges(val eid: String) : ComposeEventActions()
    data object CancelUnsavedChangesDialog : ComposeEventActions()
}
