package com.vallelix.feature.header

import com.vallelix.viewmodel.rx.Action

/**
 * Actions that ComposeHeaderImageViewModelDelegate posts into its screen's pipeline; the screen's
 * interactor hands them to HeaderImageActionProcessor.
 */
sealed class HeaderImageActions : Action {
    data object ShowMenu : HeaderImageActions()
    data object CaptureImage : HeaderImageActions()
    data object SelectImage : HeaderImageActions()
    data object CaptureDone : HeaderImageActions()
    data class ImageChosen(val uri: String) : HeaderImageActions()
    data class ResizeImage(val uri: String, val deleteOriginal: Boolean) : HeaderImageActions()
    data class ImageCropped(val path: String) : HeaderImageActions()
    data object RemoveImage : HeaderImageActions()
}
