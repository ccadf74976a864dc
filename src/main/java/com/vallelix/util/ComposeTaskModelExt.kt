package com.vallelix.util

import com.vallelix.module.data.model.api.request.MessageAttachmentRequest
import com.vallelix.module.data.model.domain.ComposeTaskModel
import com.vallelix.module.data.model.domain.FileModel
import com.vallelix.module.data.model.domain.ImageModel

/** The task's stored images, then its finished image uploads. */
fun ComposeTaskModel.collectImages(): List<MessageAttachmentRequest> = collectImages(this)

/** The task's stored files, then its finished file uploads. */
fun ComposeTaskModel.collectFiles(): List<MessageAttachmentRequest> = collectFiles(this)

/** Only the finished image uploads made while composing. */
fun ComposeTaskModel.collectNewImages(): List<MessageAttachmentRequest> = finishedUploadsOfType(this, "image")

/** Only the finished file uploads made while composing. */
fun ComposeTaskModel.collectNewFiles(): List<MessageAttachmentRequest> = finishedUploadsOfType(this, "file")

/** The images the task already has on the server. */
fun ComposeTaskModel.collectExistingImages(): List<ImageModel> = attachments.filterIsInstance<ImageModel>()

/** The files the task already has on the server. */
fun ComposeTaskModel.collectExistingFiles(): List<FileModel> = attachments.filterIsInstance<FileModel>()
