package com.vallelix.feature.uploads

import com.vallelix.feature.compose.message.ComposeAttachmentUiModel
import com.vallelix.viewmodel.rx.Action

/**
 * Actions that UploadsViewModelDelegate posts into its screen's pipeline; the screen's interactor
 * hands them to UploadsActionProcessor.
 */
sealed class UploadsAction : Action {
    /** [uploadType] is "image", "video" or "file". */
    data class AddUploads(val messageEid: String, val uris: List<String>, val uploadType: String) : UploadsAction()
    data class ResizeImages(val messageEid: String, val uris: List<String>, val deleteOriginals: Boolean) : UploadsAction()
    data object CancelImageResize : UploadsAction()
    data class DeleteUpload(val uploadId: String) : UploadsAction()
    data object ShowEditImagesSheet : UploadsAction()
    data object HideEditImagesSheet : UploadsAction()
    data class OpenImages(val images: List<ComposeAttachmentUiModel>, val selectedItemPosition: Int) : UploadsAction()
    data class OpenVideo(val video: ComposeAttachmentUiModel) : UploadsAction()
}
