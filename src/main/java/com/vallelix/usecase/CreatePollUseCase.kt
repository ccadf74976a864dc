/*
 * Publishes a poll draft: the inherited buildPollRequest builds the request from the compose poll,
 * answers and toggles given to PostPollUseCase, then the poll is created, fetched again by its new
 * id and stored.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.PollRequest
import com.vallelix.api.webservice.PollService
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepositoryCo
import com.vallelix.storage.repository.poll.AnswersRepository
import com.vallelix.storage.repository.poll.ComposePollRepository

class CreatePollUseCase(
    private val pollService: PollService,
    pollRepository: ComposePollRepository,
    private val dbHandler: IDBHandler,
    private val getMessageContainerIds: GetMessageContainerIdsUseCase,
    featureToggleRepositoryCo: FeatureToggleRepositoryCo,
    pollAnswersRepository: AnswersRepository
) : PostPollUseCase(pollRepository, pollAnswersRepository, featureToggleRepositoryCo) {

    suspend fun execute(networkId: String, pollId: String) {
        val pollRequest: PollRequest = buildPollRequest(pollId)
        // Only the eid of this response is used; the full poll is fetched again so the stored
        // message is the server's version.
        val response = pollService.createPoll(networkId, pollRequest)
        val eid = response.eid
        val pollResponse = pollService.getPollCo(networkId, eid)
        val containers = getMessageContainerIds.execute(pollResponse, networkId)
        dbHandler.addMessage(pollResponse, *containers)
    }
}
