/*
 * An image attachment that also exposes its URL and name as a LocalAttachment.
 */
package com.vallelix.module.data.model.domain

data class ImageModel(
    override val eid: String,
    override val fileUrl: String?,
    override val fileName: String?
) : AttachmentModel, LocalAttachment
