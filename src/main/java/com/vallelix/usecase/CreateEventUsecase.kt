/*
 * Publishes a draft event by building a request from the stored compose event and creating it on
 * the server. It then fetches the created message with event embeds and stores it locally under
 * its containers.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.EventService
import com.vallelix.api.webservice.MessageService
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.event.ComposeEventRepository
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepositoryCo
import com.vallelix.storage.repository.message.MessageDetailEmbedProvider
import com.vallelix.storage.repository.message.MessageRepository
import kotlinx.coroutines.flow.first

class CreateEventUsecase(
    private val eventService: EventService,
    private val composeEventRepository: ComposeEventRepository,
    private val featureToggleRepositoryCo: FeatureToggleRepositoryCo,
    private val getMessageContainerIdsUseCase: GetMessageContainerIdsUseCase,
    private val messageService: MessageService,
    private val messageEmbedProvider: MessageDetailEmbedProvider,

    private val dbHandler: IDBHandler
) {
    suspend fun execute(networkId: String, composeEventId: String) {
        val composeEvent = composeEventRepository.get(composeEventId)
        // first() takes the current combined toggles and stops collecting; the
        // separateCommentsAndReaction flag shapes the request body.
        val featureToggles = featureToggleRepositoryCo.getCombinedTogglesFlow().first()
        val eventRequest = composeEvent.toEventRequest(
            networkId,
            featureToggles.separateCommentsAndReaction
        )
        val response = eventService.createEvent(networkId, eventRequest)
        val eid = response.eid
        // The returned embeds are asserted non-null below, so a null here throws after the event
        // is already created but before anything is stored.
        val embeds = messageEmbedProvider.getEmbed(0, MessageRepository.MessageEmbedFlag.EVENT)

        val event = messageService.getMessageCo(networkId, eid, embeds!!)
        val containerIds = getMessageContainerIdsUseCase.execute(event, networkId)
        // Each container id is passed as a separate vararg.
        dbHandler.addMessage(event, *containerIds)
    }
}
