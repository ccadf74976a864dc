/*
 * Lists the actions the news composer sends to ComposeNewsInteractor. newsEid and messageEid both
 * name the draft's key in the repository.
 */
package com.vallelix.feature.compose.news

import com.vallelix.viewmodel.rx.Action
import java.time.LocalDateTime

sealed class ComposeNewsAction : Action {
    /**
     * forceRefresh reloads from the server even when the draft is held, and resets the baseline
     * for unsaved changes.
     */
    data class LoadNews(val newsEid: String, val forceRefresh: Boolean) : ComposeNewsAction()
    data class LoadDefaultRecipient(val newsEid: String) : ComposeNewsAction()
    /**
     * When isDefault is true, DefaultRecipientLoaded(true) is also reported.
     */
    data class LoadRecipient(val newsEid: String, val recipientEid: String, val isDefault: Boolean) : ComposeNewsAction()
    data class RemoveRecipient(val newsEid: String) : ComposeNewsAction()
    data object OpenRecipientList : ComposeNewsAction()
    data object OpenDateTimePicker : ComposeNewsAction()
    /**
     * The local date is read in the device's time zone.
     */
    data class PublishDateSelected(val newsEid: String, val date: LocalDateTime) : ComposeNewsAction()
    data class ToggleScheduledPublication(val newsEid: String, val scheduled: Boolean) : ComposeNewsAction()
    data class SaveHeaderBackground(val newsEid: String, val headerBackgroundEid: String?) : ComposeNewsAction()
    data class IsAcknowledgeableChanged(val newsEid: String, val acknowledgeable: Boolean) : ComposeNewsAction()
    data class AllowCommentAndReactionChanged(val newsEid: String, val allowed: Boolean) : ComposeNewsAction()
    data class ToggleCommentable(val newsEid: String, val commentable: Boolean) : ComposeNewsAction()
    data class ToggleReactable(val newsEid: String, val reactable: Boolean) : ComposeNewsAction()
    /**
     * When true, sending leaves out the HTML body.
     */
    data class SetLoseFormattingAcknowledged(val newsEid: String, val acknowledged: Boolean) : ComposeNewsAction()
    data class TitleTextChanged(val newsEid: String, val title: String) : ComposeNewsAction()
    data class BodyTextChanged(val newsEid: String, val body: String) : ComposeNewsAction()
    data class ToggleAttachMenuVisibility(val visible: Boolean) : ComposeNewsAction()
    data class AttachMediaClicked(val newsEid: String) : ComposeNewsAction()
    /**
     * Removes only saved attachments; uploads are not touched.
     */
    data class DeleteAttachment(val newsEid: String, val attachmentId: String) : ComposeNewsAction()
    /**
     * Without the feature, a set publication time is ignored and the news is published at once.
     */
    data class SendClicked(val newsEid: String, val hasScheduledPublicationFeature: Boolean) : ComposeNewsAction()
    /**
     * Answers with ShowDiscardMessageDialog. OnBackClick answers with ShowUnsavedChangesDialog
     * instead, and does nothing during SENDING.
     */
    data class BackPressed(val newsEid: String) : ComposeNewsAction()
    data class OnBackClick(val messageEid: String, val status: ComposeNewsState.Status) : ComposeNewsAction()
    data class DiscardChanges(val messageEid: String) : ComposeNewsAction()
    data object CancelUnsavedChangesDialog : ComposeNewsAction()
}
