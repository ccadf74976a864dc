package com.vallelix.viewmodel.delegates.composer

import com.vallelix.feature.header.HeaderImageActions
import com.vallelix.feature.uploads.ShowResizeImageConfirmation
import com.vallelix.viewmodel.rx.Action
import javax.inject.Inject

/**
 * The cover image part of a composer screen. A ViewModel delegates to [Imp] and routes its
 * actions into its own pipeline with [Imp.setPostAction]; its interactor turns them into
 * HeaderImageResults.
 */
interface ComposeHeaderImageViewModelDelegate {

    /** Shows the cover image menu (take, pick, remove). */
    fun onCoverImageClicked()

    /** Creates the file for the camera, then asks the screen to open it. */
    fun captureCoverImage()

    fun selectCoverImage()

    /** The camera has written the file given by HeaderImageCaptureStarted. */
    fun onCoverImageCaptured()

    /** A picked or captured image: opens the cropper, or asks to resize an image over 1 MB. */
    fun onCoverImageChosen(uri: String)

    /** The user confirmed the resize: the image is shrunk and then cropped. */
    fun resizeCoverImage(confirmation: ShowResizeImageConfirmation)

    /** The cropper wrote [path]: it becomes the cover and is uploaded. */
    fun onCoverImageCropped(path: String)

    fun removeCoverImage()

    class Imp @Inject constructor() : ComposeHeaderImageViewModelDelegate {

        private var actionPoster: (Action) -> Unit = {}

        fun setPostAction(postAction: (Action) -> Unit) {
            actionPoster = postAction
        }

        override fun onCoverImageClicked() = actionPoster(HeaderImageActions.ShowMenu)

        override fun captureCoverImage() = actionPoster(HeaderImageActions.CaptureImage)

        override fun selectCoverImage() = actionPoster(HeaderImageActions.SelectImage)

        override fun onCoverImageCaptured() = actionPoster(HeaderImageActions.CaptureDone)

        override fun onCoverImageChosen(uri: String) = actionPoster(HeaderImageActions.ImageChosen(uri))

        override fun resizeCoverImage(confirmation: ShowResizeImageConfirmation) {
            confirmation.uris.forEach {
                actionPoster(HeaderImageActions.ResizeImage(it, confirmation.shouldDeleteImage))
            }
        }

        override fun onCoverImageCropped(path: String) = actionPoster(HeaderImageActions.ImageCropped(path))

        override fun removeCoverImage() = actionPoster(HeaderImageActions.RemoveImage)
    }
}
