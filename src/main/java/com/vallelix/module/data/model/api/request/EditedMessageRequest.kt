/*
 * Carries the edited text, embeds, mentions and attachment ids of an existing message as JSON. It
 * reuses the response types MessageResponse.Embed and MessageResponse.Mention as they are.
 */
package com.vallelix.module.data.model.api.request

import com.google.gson.annotations.SerializedName
import com.vallelix.module.data.model.api.response.MessageResponse

/**
 * The SerializedName keys, not the property names, decide what the server gets: showInApp goes out
 * as is_commentable and showInEmail as is_reactable, and both may be null.
 */
data class EditedMessageRequest(
    @SerializedName("body")
    val body: String?,
    @SerializedName("markdown_body")
    val markdownBody: String?,
    @SerializedName("embed")
    val embed: List<MessageResponse.Embed>,
    @SerializedName("mentions")
    val mentions: List<MessageResponse.Mention>,
    @SerializedName("attachments")
    val attachments: List<MessageAttachmentRequest>,
    @SerializedName("images")
    val images: List<MessageAttachmentRequest>,
    @SerializedName("videos")
    val videos: List<MessageAttachmentRequest>,
    @SerializedName("files")
    val files: List<MessageAttachmentRequest>,
    @SerializedName("is_commentable")
    val showInApp: Boolean?,
    @SerializedName("is_reactable")
    val showInEmail: Boolean?,
)
