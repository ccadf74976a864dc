package com.vallelix.usecase

import com.vallelix.api.webservice.PollRequest
import com.vallelix.module.data.model.api.request.MessageRecipientRequest
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepositoryCo
import com.vallelix.storage.repository.poll.AnswersRepository
import com.vallelix.storage.repository.poll.ComposePollRepository
import kotlinx.coroutines.flow.first

/**
 * Base of the use cases that post a poll draft: builds the request from the draft and its answers.
 */
open class PostPollUseCase(
    private val pollRepository: ComposePollRepository,
    private val pollAnswersRepository: AnswersRepository,
    private val featureToggleRepositoryCo: FeatureToggleRepositoryCo
) {

    /**
     * The request for the draft [pollId]; throws when no such draft is stored. Reactions are sent
     * only when comments and reactions are separate features; otherwise they follow the comments
     * flag on the server.
     */
    protected suspend fun buildPollRequest(pollId: String): PollRequest {
        val poll = pollRepository.get(pollId) ?: throw IllegalStateException("No poll draft $pollId")
        val separateCommentsAndReaction = featureToggleRepositoryCo.combinedTogglesFlow.first().separateCommentsAndReaction
        return PollRequest(
            question = poll.question,
            answers = pollAnswersRepository.getAnswers(pollId).map { PollRequest.Answer(it) },
            recipient = poll.recipientEid?.let { MessageRecipientRequest(eid = it, type = poll.recipientType.orEmpty()) },
            endDate = poll.endDate?.toOffsetDateTime()?.toString(),
            isCommentable = poll.isCommentable,
            isReactable = poll.isReactable.takeIf { separateCommentsAndReaction }
        )
    }
}
