/*
 * Defines the closed set of outcomes that the news composer reports as Result values: the loaded
 * draft, the stages of sending it, recipient changes, and requests to show or hide dialogs, menus,
 * pickers and the keyboard or to close the screen. Cases with nothing to carry are data objects.
 */
package com.vallelix.feature.compose.news

import com.vallelix.module.data.model.domain.ComposeNewsModel
import com.vallelix.viewmodel.rx.Result

sealed class ComposeNewsResult : Result {
    data class LoadNewsDone(
        val news: ComposeNewsModel,
        val duplicateNewsEnabled: Boolean,
        val profileAvatarUrl: String?,
        val defaultCoverImageUrl: String?,
    ) : ComposeNewsResult()
    data object SendStarted : ComposeNewsResult()
    /**
     * A separate case from Error, so a failed send can be matched on its own; both carry only the
     * Throwable.
     */
    data class SendFailed(val error: Throwable) : ComposeNewsResult()
    /** The news was published, or scheduled when [isScheduled]; [newsEid] is its eid on the server. */
    data class SendFinished(val newsEid: String, val isScheduled: Boolean) : ComposeNewsResult()
    data class DefaultRecipientLoaded(val isSingleRecipient: Boolean) : ComposeNewsResult()
    data class ToggleScheduledPublication(val isScheduled: Boolean) : ComposeNewsResult()
    data class ShowDiscardMessageDialog(val show: Boolean) : ComposeNewsResult()
    data class ToggleAttachMenuVisibility(val visible: Boolean) : ComposeNewsResult()
    data class ShowAttachmentOptions(val options: List<AttachmentOption>) : ComposeNewsResult()
    data object OpenDateTimePicker : ComposeNewsResult()
    data object OpenRecipientList : ComposeNewsResult()
    data object HideKeyboard : ComposeNewsResult()
    data object CloseScreen : ComposeNewsResult()
    data object RecipientLoadedByEid : ComposeNewsResult()
    data object RecipientRemoved : ComposeNewsResult()
    data class Error(val error: Throwable) : ComposeNewsResult()
    data object ShowUnsavedChangesDialog : ComposeNewsResult()
    data object HideUnsavedChangesDialog : ComposeNewsResult()
}
