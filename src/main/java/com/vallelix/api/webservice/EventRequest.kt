package com.vallelix.api.webservice

import com.google.gson.annotations.SerializedName
import com.vallelix.module.data.model.api.request.Recipient

/**
 * The body of an event create or edit. Times are ISO-8601 with offset.
 */
data class EventRequest(
    @SerializedName("title")
    val title: String,
    @SerializedName("body")
    val body: String?,
    @SerializedName("location")
    val location: String?,
    @SerializedName("start_time")
    val startTime: String?,
    @SerializedName("end_time")
    val endTime: String?,
    @SerializedName("is_all_day")
    val isAllDay: Boolean,
    @SerializedName("header_background")
    val headerBackground: String?,
    @SerializedName("recipients")
    val recipients: List<Recipient>,
    @SerializedName("is_commentable")
    val isCommentable: Boolean,
    @SerializedName("is_reactable")
    val isReactable: Boolean
)
