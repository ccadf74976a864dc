/*
 * Results the upload processor emits: sheet visibility, image and video navigation, upload
 * failures, and the resize steps, which run Required, HideImageResizeConfirmation, Started, then
 * Finished or Error.
 */
package com.vallelix.feature.uploads

import com.vallelix.module.data.model.domain.UploadModel
import com.vallelix.viewmodel.rx.Result

sealed class UploadsResult : Result {
    data object ShowEditImagesSheet : UploadsResult()
    data object HideEditImagesSheet : UploadsResult()
    data class OpenImages(
        val imageUrls: List<String>,
        val imageNames: List<String>,
        val selectedItemPosition: Int,
    ) : UploadsResult()
    data class UploadFailed(val upload: UploadModel) : UploadsResult()
    /**
     * The processor always sets invalidImagesCount to the size of imageUris.
     */
    data class ImageResizeRequired(val imageUris: List<String>, val invalidImagesCount: Int) : UploadsResult()
    data object ImageResizeStarted : UploadsResult()
    data class ImageResizeError(val throwable: Throwable) : UploadsResult()
    data object ImageResizeFinished : UploadsResult()
    data object HideImageResizeConfirmation : UploadsResult()
    data class NavigateToVideoPlayer(val hls: String?, val url: String?, val name: String?) : UploadsResult()
    data class NavigateToLocalVideoPlayer(val localUri: String, val name: String?) : UploadsResult()
}
