package com.vallelix.api.webservice

import com.google.gson.annotations.SerializedName
import com.vallelix.module.data.model.api.request.MessageRecipientRequest

/**
 * A new poll: its question, the answers to choose from (in order), where it is posted and until
 * when it takes votes.
 */
data class PollRequest(
    @SerializedName("question")
    val question: String,
    @SerializedName("answers")
    val answers: List<Answer>,
    @SerializedName("recipient")
    val recipient: MessageRecipientRequest?,
    @SerializedName("end_date")
    val endDate: String?,
    @SerializedName("is_commentable")
    val isCommentable: Boolean,
    @SerializedName("is_reactable")
    val isReactable: Boolean?
) {
    data class Answer(
        @SerializedName("text")
        val text: String
    )
}
