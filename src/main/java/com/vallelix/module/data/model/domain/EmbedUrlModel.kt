/*
 * Attachment for an embedded link, holding its URL, preview metadata, thumbnail size and an
 * optional giphyId.
 */
package com.vallelix.module.data.model.domain

data class EmbedUrlModel(
    override val eid: String,
    val url: String,
    val thumbnailUrl: String?,
    val providerUrl: String?,
    val description: String?,
    val title: String?,
    val urlType: String?,
    val thumbnailWidth: Int?,
    val thumbnailHeight: Int?,
    val giphyId: String?
) : AttachmentModel
