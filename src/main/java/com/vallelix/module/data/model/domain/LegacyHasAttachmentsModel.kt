/*
 * Builds attachment models from an API message. The list is rebuilt on every read of attachments,
 * so callers that read it often should keep the result.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

/**
 * Stored attachments by their type, followed by the link previews; a preview takes the eid of its
 * URL.
 */
data class LegacyHasAttachmentsModel(private val message: MessageResponse) : HasAttachmentsModel {
    /**
     * A missing embedded block or a missing list adds nothing instead of failing; e.g. two stored
     * files plus one link give three items, with the link last.
     */
    override val attachments: List<AttachmentModel>
        get() = message.embedded?.attachments.orEmpty().map {
            // "image" and "video" map to their own models; any other attachmentType becomes a
            // FileModel that keeps the MIME type.
            when (it.attachmentType) {
                "image" -> ImageModel(it.eid, it.url, it.name)
                "video" -> VideoModel(it.eid, it.url, it.hls, it.name, it.thumbnailUrl)
                else -> FileModel(it.eid, it.url, it.name, it.mimeType)
            }
        } + message.embed.orEmpty().map {
            // Because the URL is also the eid, two previews of the same URL get equal eids.
            EmbedUrlModel(
                eid = it.url,
                url = it.url,
                thumbnailUrl = it.thumbnailUrl,
                providerUrl = it.metadata.providerUrl,
                description = it.metadata.description,
                title = it.metadata.title,
                urlType = it.metadata.urlType,
                thumbnailWidth = it.metadata.thumbnailWidth,
                thumbnailHeight = it.metadata.thumbnailHeight,
                giphyId = it.metadata.giphyId,
            )
        }
}
