package com.vallelix.module.data.model.api.request

import com.google.gson.annotations.SerializedName

/**
 * A new task; [dueDate] is an ISO-8601 date-time.
 */
data class ComposeTaskRequest(
    @SerializedName("message_type")
    val messageType: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("task_type")
    val taskType: String,
    @SerializedName("due_date")
    val dueDate: String?,
    @SerializedName("body")
    val body: String?,
    @SerializedName("markdown_body")
    val markdownBody: String?,
    @SerializedName("image_attachments")
    val imageAttachments: List<MessageAttachmentRequest>,
    @SerializedName("file_attachments")
    val fileAttachments: List<MessageAttachmentRequest>,
    @SerializedName("recipients")
    val recipients: List<Recipient>,
    @SerializedName("tags")
    val tags: List<TagRequest>,
)
