/*
 * Marks messages that carry attachments, such as files, images and link previews.
 */
package com.vallelix.module.data.model.domain

interface HasAttachmentsModel {
    val attachments: List<AttachmentModel>
}
