/*
 * Turns each cover image action into a cold Flow of results: opening the menu or pickers, creating
 * the capture file, size checking, shrinking, cropping, uploading and removing. The only state
 * kept between calls is resizedFile, the shrunk copy given to the cropper. Later ResizeImage,
 * ImageCropped and RemoveImage actions delete it. Resize and upload failures become error results
 * instead of exceptions, while coroutine cancellation is rethrown.
 */
package com.vallelix.feature.header

import com.vallelix.api.webservice.UploadService
import com.vallelix.feature.uploads.LocalFiles
import com.vallelix.util.SharedStorageUtils
import com.vallelix.viewmodel.rx.Result
import java.io.File
import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Carries out the cover image actions of a composer: capture file, size check, resize, upload.
 */
class HeaderImageActionProcessor @Inject constructor(
    private val localFiles: LocalFiles,
    private val uploadService: UploadService,
    private val sharedStorageUtils: SharedStorageUtils,
) {

    /** The shrunk copy made for the cropper; deleted once the crop (or the cover) is done with. */
    private var resizedFile: File? = null

    /**
     * Nothing runs until the returned flow is collected, and each collection runs the action
     * again.
     */
    fun process(action: HeaderImageActions): Flow<Result> = flow {
        when (action) {
            HeaderImageActions.ShowMenu -> emit(HeaderImageResults.ShowHeaderImageMenu)
            HeaderImageActions.CaptureImage -> {
                // The camera writes into this empty file; the screen gets it first, then opens the camera.
                emit(HeaderImageResults.HeaderImageCaptureStarted(localFiles.createTempImageFile()))
                emit(HeaderImageResults.OpenCaptureImageAttachment)
            }
            HeaderImageActions.SelectImage -> emit(HeaderImageResults.OpenSelectImageAttachment)
            HeaderImageActions.CaptureDone -> emit(HeaderImageResults.ImageCaptureDone)
            is HeaderImageActions.ImageChosen -> {
                // An image over LocalFiles.MAX_IMAGE_BYTES goes to a resize step first; one
                // exactly at the limit goes straight to the cropper.
                if (localFiles.sizeOf(action.uri) > LocalFiles.MAX_IMAGE_BYTES) {
                    emit(HeaderImageResults.ImageResizeRequired(action.uri))
                } else {
                    emit(HeaderImageResults.OpenImageCropper(action.uri))
                }
            }
            is HeaderImageActions.ResizeImage -> {
                emit(HeaderImageResults.ImageResizeStarted)
                // The resize aims at the same byte limit used for the check above.
                val resized = try {
                    localFiles.resizeImage(action.uri, LocalFiles.MAX_IMAGE_BYTES)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    emit(HeaderImageResults.ImageResizeError(e))
                    // Ends the flow after the error, leaving the original file and any earlier
                    // resized copy untouched.
                    return@flow
                }
                // The original is deleted only when the action asks for it, and only after the
                // resize has succeeded.
                if (action.deleteOriginal) {
                    localFiles.delete(action.uri)
                }
                // The earlier resized copy is deleted before the new one is remembered, so at most
                // one copy is kept.
                deleteResizedFile()
                resizedFile = resized
                emit(HeaderImageResults.OpenImageCropper(resized.path))
            }
            is HeaderImageActions.ImageCropped -> {
                // When the crop output is the resized copy itself, that copy is kept because it is
                // the file being uploaded. Any other path means the copy is no longer needed. With
                // resizedFile null the check is true but the delete does nothing.
                if (resizedFile?.path != action.path) {
                    deleteResizedFile()
                }
                // The crop result is reported first, then the in-progress marker, and only then
                // does the upload start.
                emit(HeaderImageResults.OnImageCropDone(action.path))
                emit(HeaderImageResults.UploadHeaderImageInProgress)
                val result = try {
                    // A missing network eid throws here, and the catch below turns that into
                    // UploadHeaderImageError.
                    val networkEid = sharedStorageUtils.getNetworkEid()!!
                    val upload = uploadService.upload(networkEid, localFiles.toMultipartPart(action.path))
                    // On success, only the upload's eid is passed on.
                    HeaderImageResults.UploadHeaderImageDone(upload.eid)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    HeaderImageResults.UploadHeaderImageError(e)
                }
                emit(result)
            }
            // Removing the cover also drops any resized copy.
            HeaderImageActions.RemoveImage -> {
                deleteResizedFile()
                emit(HeaderImageResults.DeleteHeaderImage)
            }
        }
    }

    /**
     * Touches no file when resizedFile is null, and ignores the boolean returned by File.delete.
     */
    private fun deleteResizedFile() {
        resizedFile?.delete()
        resizedFile = null
    }
}
