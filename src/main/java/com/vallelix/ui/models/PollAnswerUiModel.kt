/*
 * One answer row of a poll. The percentage is a whole number, and the poll's ended and voting
 * state is repeated on each answer.
 */
package com.vallelix.ui.models

data class PollAnswerUiModel(
    val answerEid: String,
    val pollEid: String,
    val title: String,
    val percentageVotes: Int,
    val isHighest: Boolean,
    val isEnded: Boolean,
    val canVote: Boolean,
    val hasUserVoted: Boolean,
    val translation: String? = null
)
