/*
 * Holds the whole screen state of the news composer as one value: the draft, the recipient and
 * scheduling flags, the cover-image files and upload flags, the attachment, image and video lists,
 * the dialog flags and the send Status. Fields wrapped in OneShot carry requests, such as opening
 * the date picker, the cropper or the recipient list, beside the plain values, and each of them
 * has a nullable payload. Every field is a val, so a change means building a copy.
 */
package com.vallelix.feature.compose.news

import com.vallelix.feature.compose.composerbar.ComposerBarState
import com.vallelix.feature.compose.message.ComposeAttachmentUiModel
import com.vallelix.feature.header.CoverImage
import com.vallelix.feature.header.Events
import com.vallelix.feature.header.ShowCoverImageMenu
import com.vallelix.feature.uploads.ShowResizeImageConfirmation
import com.vallelix.module.data.model.domain.ComposeNewsModel
import com.vallelix.ui.models.RecipientUiModel
import com.vallelix.ui.navigation.NavigateTo
import com.vallelix.ui.state.UiStateWithId
import com.vallelix.viewmodel.rx.OneShot
import java.io.File
import java.time.ZonedDateTime

/**
 * The draft, the cover image, the three cover files, the avatar URL and the default cover URL are
 * all nullable, so code reading this state has to handle each one being absent.
 */
data class ComposeNewsState(
    val news: ComposeNewsModel?,
    val isSingleRecipient: Boolean,
    val duplicateNewsEnabled: Boolean,
    val menuItems: OneShot<ShowCoverImageMenu?>,
    val publishDatePicker: OneShot<ShowPublishDatePicker?>,
    val attachmentIntent: OneShot<Events?>,
    val coverImage: CoverImage?,
    val coverImageEid: OneShot<String?>,
    val lastCapturedCoverImageEmptyFile: File?,
    val lastCapturedCoverImageFile: File?,
    val lastCroppedCoverImageFile: File?,
    val openImageCropper: OneShot<CoverImage?>,
    val lastCapturedImagePath: OneShot<String?>,
    val openRecipients: OneShot<Unit?>,
    val hideKeyboard: OneShot<Unit?>,
    val showDiscardConfirmation: OneShot<Boolean?>,
    val toggleAttachMenuVisibility: OneShot<Boolean?>,
    val attachmentOptionsVisibility: OneShot<List<AttachmentOption>?>,
    val attachments: List<ComposeAttachmentUiModel>,
    val images: List<ComposeAttachmentUiModel>,
    val videos: List<ComposeAttachmentUiModel>,
    val status: Status,
    val sendResult: OneShot<ComposeNewsResult.SendFinished?>,
    val recipientRemoved: Boolean,
    val errorEvent: OneShot<Throwable?>,
    val uploadFailed: OneShot<ComposeAttachmentUiModel?>,
    val showImageResizeConfirmation: OneShot<ShowResizeImageConfirmation?>,
    val openImages: OneShot<OpenImages?>,
    val imageResizeInProgress: Boolean,
    val uploadingCoverImage: Boolean,
    val avatarUrl: String?,
    val recipientUiModels: List<RecipientUiModel>,
    val composerBarState: ComposerBarState,
    val unsavedChangesDialog: Boolean,
    val navigation: OneShot<NavigateTo?>,
    val imageResizeConfirmation: ShowResizeImageConfirmation?,
    val showEditImagesSheet: Boolean,
    val defaultCoverImageUrl: String?,
    val scheduledPublication: Boolean,
) : UiStateWithId() {

    // The constants run in send order and end at SENDING_SUCCEED; there is no failure constant
    // here, while ComposeNewsResult has SendFailed.
    enum class Status {
        CAN_NOT_SEND,
        CAN_SEND,
        SENDING,
        SENDING_SUCCEED,
    }

    /** Opens the publication date picker at [date]. */
    data class ShowPublishDatePicker(val date: ZonedDateTime)

    // Nothing here checks that the two lists have equal length or that selectedItemPosition falls
    // inside them.
    data class OpenImages(
        val imageUrls: List<String>,
        val imageNames: List<String>,
        val selectedItemPosition: Int,
    )
}
