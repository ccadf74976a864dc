package com.vallelix.feature.uploads

import com.vallelix.feature.compose.message.ComposeAttachmentUiModel
import com.vallelix.viewmodel.rx.Action
import javax.inject.Inject

/**
 * The attachment part of a composer screen: adding, resizing, deleting and opening uploads. A
 * ViewModel delegates to [Impl] and sets [Impl.postAction] to its own pipeline; its interactor
 * turns the actions into UploadsResults.
 */
interface UploadsViewModelDelegate {

    /** Uploads the files at [uris]; [uploadType] is "image", "video" or "file". */
    fun addAttachments(messageEid: String, uris: List<String>, uploadType: String)

    /** The user confirmed the resize: the images are shrunk, then uploaded. */
    fun resizeImages(messageEid: String, confirmation: ShowResizeImageConfirmation)

    fun cancelImageResize()

    /** Drops an upload made in this compose session. */
    fun deleteUpload(attachment: ComposeAttachmentUiModel)

    fun showEditImagesSheet()

    fun hideEditImagesSheet()

    fun openImages(images: List<ComposeAttachmentUiModel>, selectedItemPosition: Int)

    fun openVideo(video: ComposeAttachmentUiModel)

    class Impl @Inject constructor() : UploadsViewModelDelegate {

        var postAction: (Action) -> Unit = {}

        override fun addAttachments(messageEid: String, uris: List<String>, uploadType: String) =
            postAction(UploadsAction.AddUploads(messageEid, uris, uploadType))

        override fun resizeImages(messageEid: String, confirmation: ShowResizeImageConfirmation) =
            postAction(UploadsAction.ResizeImages(messageEid, confirmation.uris, confirmation.shouldDeleteImage))

        override fun cancelImageResize() = postAction(UploadsAction.CancelImageResize)

        override fun deleteUpload(attachment: ComposeAttachmentUiModel) =
            postAction(UploadsAction.DeleteUpload(attachment.id))

        override fun showEditImagesSheet() = postAction(UploadsAction.ShowEditImagesSheet)

        override fun hideEditImagesSheet() = postAction(UploadsAction.HideEditImagesSheet)

        override fun openImages(images: List<ComposeAttachmentUiModel>, selectedItemPosition: Int) =
            postAction(UploadsAction.OpenImages(images, selectedItemPosition))

        override fun openVideo(video: ComposeAttachmentUiModel) = postAction(UploadsAction.OpenVideo(video))

        /** Nothing is posted once the owning ViewModel is gone. */
        fun onCleared() {
            postAction = {}
        }
    }
}
