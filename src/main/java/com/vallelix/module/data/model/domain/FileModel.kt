/*
 * File attachment whose URL and name also fill LocalAttachment.
 */
package com.vallelix.module.data.model.domain

data class FileModel(
    override val eid: String,
    override val fileUrl: String?,
    override val fileName: String?,
    val mimeType: String?
) : AttachmentModel, LocalAttachment
