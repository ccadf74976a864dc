/*
 * Each subclass carries the shared eid and display text, plus what its kind adds: a creation time,
 * a group kind, an email or an event date.
 */
package com.vallelix.usecase.model

import java.time.ZonedDateTime

/**
 * A search suggestion, by the kind of thing it points to.
 */
sealed class SuggestionModel {
    abstract val eid: String
    abstract val text: String

    data class NewsSuggestionModel(
        override val eid: String,
        override val text: String,
        val createdAt: ZonedDateTime,
    ) : SuggestionModel()

    /**
     * GenericGroup tells a basic group from an organizational one with its label; it may be null.
     */
    data class GroupSuggestionModel(
        override val eid: String,
        override val text: String,
        val type: GenericGroup?,
    ) : SuggestionModel()

    data class UserSuggestionModel(
        override val eid: String,
        override val text: String,
        val email: String?,
    ) : SuggestionModel()

    data class EventSuggestionModel(
        override val eid: String,
        override val text: String,
        val date: ZonedDateTime,
    ) : SuggestionModel()

    /**
     * Polls carry nothing beyond the shared eid and text.
     */
    data class PollSuggestionModel(
        override val eid: String,
        override val text: String,
    ) : SuggestionModel()
}
