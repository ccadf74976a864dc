package com.vallelix.feature.header

import com.vallelix.viewmodel.rx.Result
import java.io.File

/**
 * Results of the cover image flow (menu, capture, pick, resize, crop, upload, remove). Every uri is
 * a String; the cropped one is a file path.
 */
sealed class HeaderImageResults : Result {
    data object ShowHeaderImageMenu : HeaderImageResults()
    data object OpenCaptureImageAttachment : HeaderImageResults()
    data object OpenSelectImageAttachment : HeaderImageResults()
    data class HeaderImageCaptureStarted(val file: File) : HeaderImageResults()
    data object ImageCaptureDone : HeaderImageResults()
    data class OpenImageCropper(val uri: String) : HeaderImageResults()
    data class OnImageCropDone(val uri: String) : HeaderImageResults()
    data object UploadHeaderImageInProgress : HeaderImageResults()
    data class UploadHeaderImageDone(val eid: String) : HeaderImageResults()
    data class UploadHeaderImageError(val error: Throwable) : HeaderImageResults()
    data class ImageResizeRequired(val uri: String) : HeaderImageResults()
    data object ImageResizeStarted : HeaderImageResults()
    data class ImageResizeError(val error: Throwable) : HeaderImageResults()
    data object DeleteHeaderImage : HeaderImageResults()
}
