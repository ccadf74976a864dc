package com.vallelix.module.data.model.api.request

import com.google.gson.annotations.SerializedName
import com.vallelix.module.data.model.api.response.MessageResponse

/**
 * A new update, comment or private message. Updates send their [images], [videos] and [files]
 * separately; other kinds send everything in [attachments].
 */
data class NewMessageRequest(
    @SerializedName("message_type")
    val messageType: String,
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
    @SerializedName("recipient")
    val recipient: MessageRecipientRequest?,
    @SerializedName("recipients")
    val recipients: List<MessageRecipientRequest>,
    @SerializedName("parent_message")
    val parentMessage: MessageRecipientRequest?,
    @SerializedName("parent_comment_eid")
    val parentCommentEid: String?,
    @SerializedName("is_commentable")
    val showInApp: Boolean,
    @SerializedName("is_reactable")
    val showInEmail: Boolean?,
)
