/*
 * Holds what the event composer screen shows: cover image steps, the draft, recipients, dialogs
 * and the send status.
 */
package com.vallelix.feature.compose.event

import com.vallelix.controller.adapter.delegates.renderers.events.EventDateTimeRenderer
import com.vallelix.feature.header.CoverImage
import com.vallelix.feature.header.Events
import com.vallelix.feature.header.ShowCoverImageMenu
import com.vallelix.feature.uploads.ShowResizeImageConfirmation
import com.vallelix.ui.models.RecipientUiModel
import com.vallelix.ui.navigation.NavigateTo
import com.vallelix.ui.state.UiStateWithId
import com.vallelix.viewmodel.rx.OneShot
import java.io.File

internal data class ComposeEventState(
    val menuItems: OneShot<ShowCoverImageMenu?>,
    val attachmentIntent: OneShot<Events?>,
    val showDateTimePickerEvent: OneShot<EventDateTimeRenderer.EventDateTimeType?>,
    val lastCapturedCoverImageEmptyFile: File?,
    val lastCapturedCoverImageFile: File?,
    val lastCroppedCoverImageFile: File?,
    val openImageCropper: OneShot<CoverImage?>,
    val coverImage: CoverImage?,
    val eventModel: ComposeEventModel?,
    val headerBackgroundEid: OneShot<String?>,
    val removeHeaderImage: OneShot<Unit?>,
    val status: Status?,
    val error: OneShot<Throwable?>,
    val resizeImageEvent: OneShot<ShowResizeImageConfirmation?>,
    val resizeConfirmation: ShowResizeImageConfirmation?,
    val cropCapturedImage: OneShot<String?>,
    val profileAvatarUrl: String?,
    val recipients: List<RecipientUiModel>,
    val defaultCoverImageUrl: String?,
    val closeScreenEvent: OneShot<Unit?>,
    val showUnsavedChangesDialog: Boolean,
    val finishCompose: OneShot<NavigateTo?>,
    val isUploadHeaderImageInProgress: Boolean = false,
    val isEditingEvent: Boolean = false,
) : UiStateWithId() {

    /**
     * Values reach the interactor through UpdateStatus and OnBackClick. SENDING is the only value
     * it checks: while SENDING is set, back clicks are ignored.
     */
    enum class Status {
        SENDING,
        SENDING_SUCCEED,
        CAN_CREATE,
        CAN_NOT_CREATE,
    }
}
