/*
 * Builds composer attachment rows from two sources. Attachments already stored on a message keep
 * their remote URLs. Uploads made while composing point at the local file and carry progress and
 * failure flags. Stored images reuse their file URL as the thumbnail, videos keep their own
 * thumbnail and HLS address, and files get none. Only the upload path sets newUpload, so a row
 * shows which source it came from.
 */
package com.vallelix.ui.models.mappers

import com.vallelix.feature.compose.message.ComposeAttachmentUiModel
import com.vallelix.feature.compose.message.ComposeAttachmentUiModel.AttachmentType
import com.vallelix.module.data.model.domain.AttachmentModel
import com.vallelix.module.data.model.domain.FileModel
import com.vallelix.module.data.model.domain.ImageModel
import com.vallelix.module.data.model.domain.UploadModel
import com.vallelix.module.data.model.domain.VideoModel
import javax.inject.Inject

/**
 * The attachment rows of a composer, from a message's stored attachments and from the uploads made
 * while composing.
 */
class AttachmentUiMappers @Inject constructor() {

    /** Stored images, videos and files; link embeds are not attachment rows. */
    fun fileAttachments(attachments: List<AttachmentModel>): List<ComposeAttachmentUiModel> =
        attachments.mapNotNull { attachment ->
            when (attachment) {
                is ImageModel -> ComposeAttachmentUiModel(
                    id = attachment.eid,
                    type = AttachmentType.IMAGE,
                    name = attachment.fileName,
                    url = attachment.fileUrl,
                    thumbnailUrl = attachment.fileUrl,
                )
                is VideoModel -> ComposeAttachmentUiModel(
                    id = attachment.eid,
                    type = AttachmentType.VIDEO,
                    name = attachment.name,
                    url = attachment.url,
                    thumbnailUrl = attachment.thumbnailUrl,
                    hls = attachment.hls,
                )
                is FileModel -> ComposeAttachmentUiModel(
                    id = attachment.eid,
                    type = AttachmentType.FILE,
                    name = attachment.fileName,
                    url = attachment.fileUrl,
                    thumbnailUrl = null,
                )
                else -> null
            }
        }

    /**
     * Gives one row per upload, in the given order; an empty list gives an empty list.
     */
    fun uploads(uploads: List<UploadModel>): List<ComposeAttachmentUiModel> = uploads.map { upload(it) }

    /** An upload's row: its local file, with its progress or failure. */
    fun upload(upload: UploadModel): ComposeAttachmentUiModel {
        // The match is exact. Only "image" and "video" are special, so "Image" or any other value
        // becomes FILE.
        val type = when (upload.uploadType) {
            "image" -> AttachmentType.IMAGE
            "video" -> AttachmentType.VIDEO
            else -> AttachmentType.FILE
        }
        // Only images use the local file as their thumbnail. isUploading is true only for the
        // Pending state and isUploadFailed only for Failed, so any other state leaves both false.
        return ComposeAttachmentUiModel(
            id = upload.eid,
            type = type,
            name = upload.fileName,
            url = upload.localUri,
            thumbnailUrl = if (type == AttachmentType.IMAGE) upload.localUri else null,
            isUploading = upload.state is UploadModel.State.Pending,
            isUploadFailed = upload.state is UploadModel.State.Failed,
            newUpload = true,
        )
    }
}
