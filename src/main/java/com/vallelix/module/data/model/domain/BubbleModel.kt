package com.vallelix.module.data.model.domain

/**
 * Why an item shows up in the timeline: a new post, a mention of the user or new comments.
 */
data class BubbleModel(val type: Type) {

    enum class Type {
        NEW_POST,
        MENTION,
        NEW_COMMENTS,
        UNKNOWN;

        companion object {
            fun fromString(type: String?): Type = when (type) {
                "new_post" -> NEW_POST
                "mention" -> MENTION
                "new_comments" -> NEW_COMMENTS
                else -> UNKNOWN
            }
        }
    }
}
