/*
 * Turns each UploadsAction into a flow of UploadsResults. When images are added, those larger than
 * LocalFiles.MAX_IMAGE_BYTES are held back and a resize is requested. Resizing writes smaller
 * copies and uploads those. Each upload is stored in UploadsRepository as Pending, then a
 * coroutine inside this channelFlow sends it to UploadService and records Finished or Failed. The
 * uploads are children of the flow, so it completes only after every upload it started has ended,
 * and cancelling collection cancels them.
 */
package com.vallelix.feature.uploads

import com.vallelix.api.webservice.UploadService
import com.vallelix.feature.compose.message.ComposeAttachmentUiModel
import com.vallelix.module.data.model.domain.UploadModel
import com.vallelix.util.SharedStorageUtils
import com.vallelix.viewmodel.rx.Result
import java.util.UUID
import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch

/**
 * Carries out the upload actions of a composer. Uploads run in parallel and are kept in
 * [UploadsRepository] under the message eid, so the composer's draft flow sees their states.
 */
class UploadsActionProcessor @Inject constructor(
    private val localFiles: LocalFiles,
    private val uploadService: UploadService,
    private val uploadsRepository: UploadsRepository,
    private val sharedStorageUtils: SharedStorageUtils,
) {

    fun process(action: UploadsAction): Flow<Result> = channelFlow {
        when (action) {
            is UploadsAction.AddUploads -> {
                // Only images are size-checked; videos and files upload at any size. Example:
                // images of 0.5, 2 and 3 MB give a tooLarge list of two and a count of 2, and only
                // the 0.5 MB image is uploaded now.
                val tooLarge = if (action.uploadType == IMAGE) {
                    action.uris.filter { localFiles.sizeOf(it) > LocalFiles.MAX_IMAGE_BYTES }
                } else {
                    emptyList()
                }
                if (tooLarge.isNotEmpty()) {
                    send(UploadsResult.ImageResizeRequired(tooLarge, tooLarge.size))
                }
                (action.uris - tooLarge.toSet()).forEach { upload(action.messageEid, it, action.uploadType) }
            }
            is UploadsAction.ResizeImages -> {
                send(UploadsResult.HideImageResizeConfirmation)
                send(UploadsResult.ImageResizeStarted)
                // All images are resized before any upload starts. One failure ends the action, so
                // nothing is uploaded and no original is deleted.
                val resized = try {
                    action.uris.map { localFiles.resizeImage(it, LocalFiles.MAX_IMAGE_BYTES) }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    send(UploadsResult.ImageResizeError(e))
                    return@channelFlow
                }
                // Originals are deleted only after every resize has succeeded. LocalFiles.delete
                // leaves content uris untouched.
                if (action.deleteOriginals) {
                    action.uris.forEach { localFiles.delete(it) }
                }
                send(UploadsResult.ImageResizeFinished)
                resized.forEach { upload(action.messageEid, it.path, IMAGE) }
            }
            UploadsAction.CancelImageResize -> send(UploadsResult.HideImageResizeConfirmation)
            is UploadsAction.DeleteUpload -> {
                // No result is sent; the composer sees the removal through the repository's flow.
                uploadsRepository.remove(action.uploadId)
            }
            UploadsAction.ShowEditImagesSheet -> send(UploadsResult.ShowEditImagesSheet)
            UploadsAction.HideEditImagesSheet -> send(UploadsResult.HideEditImagesSheet)
            is UploadsAction.OpenImages -> send(
                UploadsResult.OpenImages(
                    imageUrls = action.images.map { it.url.orEmpty() },
                    imageNames = action.images.map { it.name.orEmpty() },
                    selectedItemPosition = action.selectedItemPosition,
                )
            )
            is UploadsAction.OpenVideo -> send(openVideo(action.video))
        }
    }

    private fun openVideo(video: ComposeAttachmentUiModel): UploadsResult =
        if (video.isNewUpload()) {
            UploadsResult.NavigateToLocalVideoPlayer(video.url.orEmpty(), video.name)
        } else {
            UploadsResult.NavigateToVideoPlayer(video.hls, video.url, video.name)
        }

    /**
     * The Pending entry is added before the coroutine starts, so the composer can show it at once.
     */
    private fun ProducerScope<Result>.upload(messageEid: String, uri: String, uploadType: String) {
        val upload = UploadModel(
            eid = UUID.randomUUID().toString(),
            localUri = uri,
            fileName = localFiles.nameOf(uri),
            uploadType = uploadType,
            state = UploadModel.State.Pending,
        )
        uploadsRepository.add(messageEid, upload)
        // launch runs in the channelFlow's scope, so uploads for several uris run in parallel.
        launch {
            try {
                val networkEid = sharedStorageUtils.getNetworkEid()!!
                val response = uploadService.upload(networkEid, localFiles.toMultipartPart(uri))
                uploadsRepository.update(upload.eid) { it.copy(state = UploadModel.State.Finished(response.eid)) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // The failed copy is both stored and sent, so the screen can report this upload.
                val failed = upload.copy(state = UploadModel.State.Failed(e))
                uploadsRepository.update(upload.eid) { failed }
                send(UploadsResult.UploadFailed(failed))
            }
        }
    }

    private companion object {
        const val IMAGE = "image"
    }
}
