/*
 * Drives the screen for composing a new event or editing an existing one. Public methods turn UI
 * input into actions tagged with the current event eid and post them to the interactor handed to
 * CoViewModel. Each Result that comes back is folded by stateReducer into a fresh copy of
 * ComposeEventState. Header-image handling is forwarded to ComposeHeaderImageViewModelDelegate,
 * which is given this ViewModel's postAction so its actions and results use the same pipeline. A
 * generated placeholder eid marks a new event until init supplies a real one, and onCleared
 * releases the interactor's composer state for whichever eid is current.
 */
package com.vallelix.feature.compose.event

import androidx.lifecycle.viewModelScope
import com.vallelix.controller.adapter.delegates.renderers.events.EventDateTimeRenderer
import com.vallelix.feature.header.CoverImage
import com.vallelix.feature.header.Events
import com.vallelix.feature.header.HeaderImageResults
import com.vallelix.feature.header.ShowCoverImageMenu
import com.vallelix.feature.uploads.ShowResizeImageConfirmation
import com.vallelix.ui.models.mappers.CommonMappers
import com.vallelix.ui.navigation.CloseScreen
import com.vallelix.util.Logger
import com.vallelix.viewmodel.coroutines.CoViewModel
import com.vallelix.viewmodel.delegates.composer.ComposeHeaderImageViewModelDelegate
import com.vallelix.viewmodel.rx.Action
import com.vallelix.viewmodel.rx.OneShot
import com.vallelix.viewmodel.rx.Result
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import java.io.File
import java.time.LocalDateTime
import java.util.UUID
import kotlinx.coroutines.launch

/**
 * Calls to ComposeHeaderImageViewModelDelegate members on this class are forwarded to
 * composerHeaderViewModelDelegate by Kotlin interface delegation.
 */
@HiltViewModel
internal class ComposeEventViewModel @Inject constructor(
    private val interactor: ComposeEventInteractor,
    private val logger: Logger,
    private val composerHeaderViewModelDelegate: ComposeHeaderImageViewModelDelegate.Imp,
    private val commonMappers: CommonMappers,
) :
    CoViewModel<Action, Result, ComposeEventState>(interactor),
    ComposeHeaderImageViewModelDelegate by composerHeaderViewModelDelegate {

    /**
     * Generated once per ViewModel instance, so the placeholder eid of one composer differs from
     * another's. The interactor's per-eid composer state is therefore kept apart.
     */
    private val randomSuffix: String = UUID.randomUUID().toString()

    // Placeholder eid used until the event exists on the server
    var eventEid: String = "COMPOSING_EVENT_EID" + randomSuffix
    /**
     * Gives the delegate this ViewModel's postAction, so header-image actions it creates enter
     * this action stream and their results reach stateReducer below.
     */
    init {
        composerHeaderViewModelDelegate.setPostAction(::postAction)
    }

    /**
     * Nothing is loaded yet: no event model, no files, no cover image, every OneShot empty, and
     * status null until the first computed status.
     */
    override fun getDefaultState(): ComposeEventState {
        return ComposeEventState(
            menuItems = OneShot.empty(),
            attachmentIntent = OneShot.empty(),
            showDateTimePickerEvent = OneShot.empty(),
            lastCapturedCoverImageEmptyFile = null,
            lastCapturedCoverImageFile = null,
            lastCroppedCoverImageFile = null,
            openImageCropper = OneShot.empty(),
            coverImage = null,
            eventModel = null,
            headerBackgroundEid = OneShot.empty(),
            removeHeaderImage = OneShot.empty(),
            status = null,
            error = OneShot.empty(),
            resizeImageEvent = OneShot.empty(),
            resizeConfirmation = null,
            cropCapturedImage = OneShot.empty(),
            profileAvatarUrl = null,
            recipients = emptyList(),
            defaultCoverImageUrl = null,
            closeScreenEvent = OneShot.empty(),
            showUnsavedChangesDialog = false,
            finishCompose = OneShot.empty(),
        )
    }

    /**
     * A null eid keeps the placeholder, and the screen composes a new event. SubscribeToEvent is
     * posted before InitEvent, whose flag is true when editing. Every other public method reads
     * eventEid when it is called, so this should run before them.
     */
    fun init(eid: String?) {
        eventEid = eid ?: eventEid
        postAction(ComposeEventActions.SubscribeToEvent(eventEid))
        postAction(ComposeEventActions.InitEvent(eventEid, !isComposingNewEvent()))
    }

    /**
     * Every branch returns a copy of the current state. Some branches also schedule file deletion
     * through deleteFile, so they are not free of side effects.
     */
    override fun stateReducer() = { currentState: ComposeEventState, r: Result ->
        when (r) {
            is HeaderImageResults.ShowHeaderImageMenu -> {
                // The menu is told whether a cover image is currently set.
                currentState.copy(menuItems = OneShot(ShowCoverImageMenu(currentState.coverImage != null)))
            }

            HeaderImageResults.OpenCaptureImageAttachment -> {
                currentState.copy(attachmentIntent = OneShot(Events.CAPTURE_HEADER_IMAGE))
            }

            HeaderImageResults.OpenSelectImageAttachment -> {
                currentState.copy(attachmentIntent = OneShot(Events.SELECT_HEADER_IMAGE))
            }

            is HeaderImageResults.HeaderImageCaptureStarted -> {
                // Remembers the empty file the capture will write into; ImageCaptureDone promotes
                // it.
                currentState.copy(lastCapturedCoverImageEmptyFile = r.file)
            }

            // The previously captured file is deleted first. The pending file then becomes the
            // captured file and its URI is sent on for cropping.
            HeaderImageResults.ImageCaptureDone -> {
                deleteFile(currentState.lastCapturedCoverImageFile)
                currentState.copy(
                    lastCapturedCoverImageFile = currentState.lastCapturedCoverImageEmptyFile,
                    lastCapturedCoverImageEmptyFile = null,
                    cropCapturedImage = OneShot(currentState.lastCapturedCoverImageEmptyFile?.toURI().toString())
                )
            }

            is HeaderImageResults.OpenImageCropper -> {
                currentState.copy(
                    openImageCropper = OneShot(CoverImage(r.uri)),
                    resizeConfirmation = null
                )
            }

            is HeaderImageResults.OnImageCropDone -> {
                // The cropped output replaces both the earlier capture and any earlier crop, so
                // both files are deleted before the new crop file is stored.
                deleteFile(currentState.lastCapturedCoverImageFile)
                deleteFile(currentState.lastCroppedCoverImageFile)
                currentState.copy(
                    lastCroppedCoverImageFile = File(r.uri),
                    coverImage = CoverImage(r.uri)
                )
            }

            // Recomputing with the upload flag set to true withholds CAN_CREATE during the upload.
            // Without a loaded model the previous status is kept.
            HeaderImageResults.UploadHeaderImageInProgress -> {
                currentState.copy(
                    status = currentState.eventModel
                        ?.let { status(it, currentState.status, true) }
                        ?: currentState.status,
                    isUploadHeaderImageInProgress = true,
                )
            }

            is HeaderImageResults.UploadHeaderImageDone -> {
                // Emits the uploaded image's eid, clears the upload flag and recomputes status, so
                // CAN_CREATE can return.
                currentState.copy(
                    headerBackgroundEid = OneShot(r.eid),
                    isUploadHeaderImageInProgress = false,
                    status = currentState.eventModel
                        ?.let { status(it, currentState.status, false) }
                        ?: currentState.status,
                )
            }

            is HeaderImageResults.UploadHeaderImageError -> {
                // Besides reporting the error, this branch clears the upload flag and drops any
                // pending resize confirmation.
                currentState.copy(
                    error = OneShot(r.error),
                    isUploadHeaderImageInProgress = false,
                    status = currentState.eventModel
                        ?.let { status(it, currentState.status, false) }
                        ?: currentState.status,
                    resizeConfirmation = null,
                )
            }

            is HeaderImageResults.ImageResizeRequired -> {
                // The same confirmation is emitted once as an event and also kept in
                // resizeConfirmation. ImageResizeStarted, OpenImageCropper and
                // UploadHeaderImageError later clear it.
                val confirmation = ShowResizeImageConfirmation(
                    uris = listOf(r.uri),
                    maxFileSizeMB = 1,
                    shouldDeleteImage = true
                )
                currentState.copy(
                    resizeImageEvent = OneShot(confirmation),
                    resizeConfirmation = confirmation
                )
            }

            is HeaderImageResults.ImageResizeError -> {
                currentState.copy(error = OneShot(r.error))
            }

            is ComposeEventResult.LoadEventSucceed -> {
                // Status is recomputed with the current upload flag. For example, a title of
                // "Picnic", one recipient and no upload gives CAN_CREATE, but a status already at
                // SENDING stays SENDING.
                currentState.copy(
                    eventModel = r.composeEvent,
                    recipients = r.composeEvent.recipients.map { commonMappers.mapToRecipientUiModel(it) },
                    defaultCoverImageUrl = r.defaultCoverImageUrl,
                    status = status(
                        model = r.composeEvent,
                        status = currentState.status,
                        isUploadHeaderImageInProgress = currentState.isUploadHeaderImageInProgress
                    ),
                    profileAvatarUrl = r.profileAvatarUrl,
                )
            }

            is ComposeEventResult.OpenDateTimePicker -> {
                currentState.copy(showDateTimePickerEvent = OneShot(r.eventDateTimeType))
            }

            is HeaderImageResults.DeleteHeaderImage -> {
                // Deletes both stored files and resets every image field, including the cropper
                // event, so no stale image is shown again.
                deleteFile(currentState.lastCapturedCoverImageFile)
                deleteFile(currentState.lastCroppedCoverImageFile)
                currentState.copy(
                    lastCapturedCoverImageEmptyFile = null,
                    lastCapturedCoverImageFile = null,
                    lastCroppedCoverImageFile = null,
                    openImageCropper = OneShot.empty(),
                    coverImage = null
                )
            }

            is HeaderImageResults.ImageResizeStarted -> {
                currentState.copy(resizeConfirmation = null)
            }

            is ComposeEventResult.OnUpdateStatus -> {
                currentState.copy(status = r.status)
            }

            is ComposeEventResult.CreatingEvent -> {
                // While status is SENDING, status() keeps returning SENDING on later loads. Only
                // the branches below, or OnUpdateStatus, move it away.
                currentState.copy(status = ComposeEventState.Status.SENDING)
            }

            is ComposeEventResult.EventCreated,
            is ComposeEventResult.EventEdited -> {
                // Creating and editing end the same way: the status shows success and the screen
                // is asked to close.
                currentState.copy(
                    status = ComposeEventState.Status.SENDING_SUCCEED,
                    closeScreenEvent = OneShot(Unit)
                )
            }

            is ComposeEventResult.CreateEventError -> {
                // Resetting to CAN_CREATE after a failure lets the user send again.
                currentState.copy(
                    status = ComposeEventState.Status.CAN_CREATE,
                    error = OneShot(r.error)
                )
            }

            is ComposeEventResult.Error -> {
                currentState.copy(error = OneShot(r.error))
            }

            is ComposeEventResult.InitEventDone -> {
                currentState.copy(isEditingEvent = r.isEditingEvent)
            }

            ComposeEventResult.ShowUnsavedChangesDialog -> {
                currentState.copy(showUnsavedChangesDialog = true)
            }

            ComposeEventResult.HideUnsavedChangesDialog -> {
                currentState.copy(showUnsavedChangesDialog = false)
            }

            // Hides the dialog as well as requesting the finish, so a confirmed discard does not
            // leave the dialog flag set.
            ComposeEventResult.CloseScreen -> {
                currentState.copy(
                    showUnsavedChangesDialog = false,
                    finishCompose = OneShot(CloseScreen)
                )
            }

            else -> {
                // Results not listed above are reported and leave the state unchanged.
                logger.report("Unhandled result: ${r.javaClass.simpleName}")
                currentState.copy()
            }
        }
    }

    /**
     * Only the placeholder carries this prefix, so any eid passed to init that lacks it counts as
     * an existing event.
     */
    fun isComposingNewEvent(): Boolean {
        return eventEid.startsWith("COMPOSING_EVENT_EID")
    }

    /**
     * Deletion is launched in viewModelScope, so it runs after the reducer has returned. A null
     * file is skipped, and the result of delete is ignored.
     */
    private fun deleteFile(file: File?) {
        viewModelScope.launch { file?.delete() }
    }

    fun loadDefaultRecipient() {
        postAction(ComposeEventActions.LoadDefaultRecipient(eventEid))
    }

    fun removeRecipient() {
        postAction(ComposeEventActions.RemoveRecipient(eventEid))
    }

    fun selectRecipient(recipientEid: String) {
        postAction(ComposeEventActions.LoadRecipient(eventEid, recipientEid))
    }

    fun getUserRecipient(eidsToExclude: List<String>? = null) {
        postAction(ComposeEventActions.LoadUser(eventEid, eidsToExclude))
    }

    private fun createEvent() {
        postAction(ComposeEventActions.CreateEvent(eventEid))
    }

    private fun editEvent() {
        postAction(ComposeEventActions.EditEvent(eventEid))
    }

    /**
     * The choice depends on eventEid as it is at click time: a placeholder eid creates, any other
     * eid edits.
     */
    fun onSendClicked() {
        if (isComposingNewEvent()) {
            createEvent()
        } else {
            editEvent()
        }
    }

    fun openDatePicker(eventDateTimeType: EventDateTimeRenderer.EventDateTimeType) {
        postAction(
            ComposeEventActions.OpenDateTimePicker(
                eventDateTimeType = eventDateTimeType
            )
        )
    }

    fun onDateTimeSelected(
        date: LocalDateTime,
        eventDateTimeType: EventDateTimeRenderer.EventDateTimeType
    ) {
        postAction(
            ComposeEventActions.DateTimeSelected(
                eventEid = eventEid,
                date = date,
                type = eventDateTimeType
            )
        )
    }

    fun setAllDay(allDay: Boolean) {
        postAction(
            ComposeEventActions.AllDayChanged(
                eventEid = eventEid,
                allDay = allDay
            )
        )
    }

    fun saveEventTitle(title: String) {
        postAction(ComposeEventActions.SaveTitle(eventEid, title))
    }

    fun saveEventLocation(location: String?) {
        postAction(ComposeEventActions.SaveLocation(eventEid, location))
    }

    fun saveEventBody(body: String?) {
        postAction(ComposeEventActions.SaveBody(eventEid, body))
    }

    /**
     * Unlike the other actions, this one carries no event eid.
     */
    fun updateCanCreateEventStatus(status: ComposeEventState.Status) {
        postAction(ComposeEventActions.UpdateStatus(status))
    }

    fun saveHeaderBackgroundEid(eid: String?) {
        postAction(ComposeEventActions.SaveHeaderBackground(eventEid, eid))
    }

    fun toggleCommentable(commentable: Boolean) {
        postAction(ComposeEventActions.ToggleCommentable(eventEid, commentable))
    }

    fun toggleReactable(reactable: Boolean) {
        postAction(ComposeEventActions.ToggleReactable(eventEid, reactable))
    }

    /**
     * The current status goes along with the eid. The dialog flag and finishCompose only change
     * through the ShowUnsavedChangesDialog and CloseScreen results handled above.
     */
    fun backClick(status: ComposeEventState.Status?) {
        postAction(ComposeEventActions.OnBackClick(eventEid, status))
    }

    /**
     * Confirming the dialog means discarding the draft for this eid.
     */
    fun confirmUnsavedChangesDialog() {
        postAction(ComposeEventActions.DiscardChanges(eventEid))
    }

    fun cancelUnsavedChangesDialog() {
        postAction(ComposeEventActions.CancelUnsavedChangesDialog)
    }

    /**
     * The order of checks matters. SENDING is kept first, so a send in flight is never downgraded.
     * Then an empty recipient list blocks creation. A non-blank title with no upload running
     * allows it. For example, a title of "   " with two recipients gives CAN_NOT_CREATE.
     */
    private fun status(
        model: ComposeEventModel,
        status: ComposeEventState.Status?,
        isUploadHeaderImageInProgress: Boolean
    ): ComposeEventState.Status {
        return when {
            status == ComposeEventState.Status.SENDING -> ComposeEventState.Status.SENDING
            model.recipients.isEmpty() -> ComposeEventState.Status.CAN_NOT_CREATE
            model.title.isNotBlank() &&
                model.recipients.isNotEmpty() &&
                !isUploadHeaderImageInProgress -> ComposeEventState.Status.CAN_CREATE
            else -> ComposeEventState.Status.CAN_NOT_CREATE
        }
    }

    /**
     * Clears the interactor's composer state for the current eid, either the placeholder or the
     * loaded one, before the base class is cleared.
     */
    override fun onCleared() {
        interactor.clearComposerState(eventEid)
        super.onCleared()
    }
}
