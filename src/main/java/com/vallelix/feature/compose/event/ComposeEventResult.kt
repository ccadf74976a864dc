/*
 * Lists the results ComposeEventInteractor sends back to the event composer.
 */
package com.vallelix.feature.compose.event

import com.vallelix.controller.adapter.delegates.renderers.events.EventDateTimeRenderer
import com.vallelix.viewmodel.rx.Result

internal sealed class ComposeEventResult : Result {
    /**
     * Sent again on every change of the stored draft.
     */
    data class LoadEventSucceed(
        val composeEvent: ComposeEventModel,
        val defaultCoverImageUrl: String?,
        val profileAvatarUrl: String?,
    ) : ComposeEventResult()
    data class OpenDateTimePicker(
        val eventDateTimeType: EventDateTimeRenderer.EventDateTimeType,
    ) : ComposeEventResult()
    data class OnUpdateStatus(val status: ComposeEventState.Status) : ComposeEventResult()
    data class InitEventDone(val isEditingEvent: Boolean) : ComposeEventResult()
    /**
     * Sent before the server call, for both creating and editing.
     */
    data object CreatingEvent : ComposeEventResult()
    data object EventCreated : ComposeEventResult()
    data object EventEdited : ComposeEventResult()
    /**
     * Only for a failed create or edit call; validation failures and other errors come as Error.
     */
    data class CreateEventError(val error: Throwable) : ComposeEventResult()
    data class Error(val error: Throwable) : ComposeEventResult()
    data object ShowUnsavedChangesDialog : ComposeEventResult()
    data object HideUnsavedChangesDialog : ComposeEventResult()
    /**
     * Sent when nothing is unsaved, or after the draft was discarded.
     */
    data object CloseScreen : ComposeEventResult()
}
