package com.vallelix.util

import com.vallelix.module.data.model.api.request.MessageAttachmentRequest
import com.vallelix.module.data.model.domain.FileModel
import com.vallelix.module.data.model.domain.HasAttachmentsModel
import com.vallelix.module.data.model.domain.HasUploadsModel
import com.vallelix.module.data.model.domain.ImageModel
import com.vallelix.module.data.model.domain.UploadModel

/**
 * The images of a message to send: the stored image attachments it keeps, then its finished
 * uploads of type "image". Uploads still running or failed are left out.
 */
fun <T> collectImages(model: T): List<MessageAttachmentRequest>
    where T : HasAttachmentsModel, T : HasUploadsModel =
    model.attachments.filterIsInstance<ImageModel>().map { MessageAttachmentRequest(uuid = it.eid) } +
        finishedUploadsOfType(model, "image")

/**
 * The files of a message to send: the stored file attachments it keeps, then its finished uploads
 * of type "file".
 */
fun <T> collectFiles(model: T): List<MessageAttachmentRequest>
    where T : HasAttachmentsModel, T : HasUploadsModel =
    model.attachments.filterIsInstance<FileModel>().map { MessageAttachmentRequest(uuid = it.eid) } +
        finishedUploadsOfType(model, "file")

internal fun finishedUploadsOfType(model: HasUploadsModel, uploadType: String): List<MessageAttachmentRequest> =
    model.uploads.filter { it.uploadType == uploadType }
        .map { it.state }
        .filterIsInstance<UploadModel.State.Finished>()
        .map { MessageAttachmentRequest(uuid = it.uploadEid) }
