package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/**
 * Search suggestions. [Suggestion.description] depends on the type: the date of news and events,
 * the group type of groups, the e-mail address of users.
 */
data class SuggestionsResponse(
    @SerializedName("suggestions")
    val suggestions: List<Suggestion> = emptyList(),
) {
    data class Suggestion(
        @SerializedName("type")
        val type: SuggestionType? = null,
        @SerializedName("eid")
        val eid: String = "",
        @SerializedName("text")
        val text: String = "",
        @SerializedName("description")
        val description: String? = null,
    ) {
        enum class SuggestionType {
            @SerializedName("news_item")
            NEWS_ITEM,

            @SerializedName("group")
            GROUP,

            @SerializedName("user")
            USER,

            @SerializedName("event")
            EVENT,

            @SerializedName("poll")
            POLL
        }
    }
}
