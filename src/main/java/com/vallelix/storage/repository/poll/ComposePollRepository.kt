package com.vallelix.storage.repository.poll

import java.time.ZonedDateTime
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * Drafts of polls being written, per poll id, kept in memory. Their answers are kept in
 * [AnswersRepository] under the same id.
 */
@Singleton
class ComposePollRepository @Inject constructor() {

    /**
     * A poll draft: the question, where it is posted (the recipient's eid and type, e.g. "group"),
     * until when it takes votes, and whether it takes comments and reactions.
     */
    data class ComposePoll(
        val pollId: String,
        val question: String = "",
        val recipientEid: String? = null,
        val recipientType: String? = null,
        val endDate: ZonedDateTime? = null,
        val isCommentable: Boolean = true,
        val isReactable: Boolean = true
    )

    private val polls = MutableStateFlow<Map<String, ComposePoll>>(emptyMap())

    fun save(poll: ComposePoll) {
        polls.update { it + (poll.pollId to poll) }
    }

    fun get(pollId: String): ComposePoll? = polls.value[pollId]
}
