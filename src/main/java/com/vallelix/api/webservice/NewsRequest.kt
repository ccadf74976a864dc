package com.vallelix.api.webservice

import com.google.gson.annotations.SerializedName
import com.vallelix.module.data.model.api.request.MessageAttachmentRequest
import com.vallelix.module.data.model.api.request.Recipient

/**
 * The body of a news create or update. [status] is "published" or "scheduled"; [publishAt] is the
 * ISO-8601 time of a scheduled publication.
 */
data class NewsRequest(
    @SerializedName("title")
    val title: String,
    @SerializedName("body")
    val body: String,
    @SerializedName("html_body")
    val htmlBody: String?,
    @SerializedName("recipients")
    val recipients: List<Recipient>,
    @SerializedName("attachments")
    val attachments: List<MessageAttachmentRequest>,
    @SerializedName("header_background")
    val headerBackground: String?,
    @SerializedName("is_acknowledgeable")
    val isAcknowledgeable: Boolean,
    @SerializedName("is_commentable")
    val isCommentable: Boolean,
    @SerializedName("is_reactable")
    val isReactable: Boolean,
    @SerializedName("publish_at")
    val publishAt: String?,
    @SerializedName("status")
    val status: String
)
