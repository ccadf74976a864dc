package com.vallelix.usecase.uploader

import com.vallelix.api.webservice.UploadService
import javax.inject.Inject

/**
 * Copies a stored attachment on the server, so a new message can carry it as its own.
 */
class CloneAttachmentUseCase @Inject constructor(
    private val uploadService: UploadService,
) {
    /** Returns the copy's eid. */
    suspend fun cloneAttachment(networkEid: String, attachmentId: String): String =
        uploadService.cloneAttachment(networkEid, attachmentId).eid
}
