package com.vallelix.storage.repository.poll

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * The answers of poll drafts, in order, per poll id, kept in memory.
 */
@Singleton
class AnswersRepository @Inject constructor() {

    private val answers = MutableStateFlow<Map<String, List<String>>>(emptyMap())

    fun saveAnswers(pollId: String, pollAnswers: List<String>) {
        answers.update { it + (pollId to pollAnswers) }
    }

    fun getAnswers(pollId: String): List<String> = answers.value[pollId].orEmpty()
}
