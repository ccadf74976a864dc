/*
 * Loads one message and writes it to the store under every list it belongs to. The message type
 * picks the embed set. The containers come from GetMessageContainerIdsUseCase, so a later change
 * there changes where messages are stored.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.MessageService
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.message.MessageDetailEmbedProvider
import com.vallelix.storage.repository.message.MessageRepository
import javax.inject.Inject

/**
 * Fetches a message from the backend and stores it under its containers, replacing the stored copy.
 */
class LoadMessageUseCase @Inject constructor(
    private val messageService: MessageService,
    private val messageEmbedProvider: MessageDetailEmbedProvider,
    private val getMessageContainerIdsUseCase: GetMessageContainerIdsUseCase,
    private val dbHandler: IDBHandler
) {

    suspend fun executeCo(networkId: String, messageId: String, type: MessageModel.Type) {
        // Events get the EVENT embed; every other type gets FULL_MESSAGE.
        val embedFlag = if (type == MessageModel.Type.EVENT) {
            MessageRepository.MessageEmbedFlag.EVENT
        } else {
            MessageRepository.MessageEmbedFlag.FULL_MESSAGE
        }
        // If the embed provider returns null, the !! throws before any request is sent. Network
        // errors propagate to the caller, and nothing is stored.
        val message = messageService.getMessageCo(
            networkId = networkId,
            messageId = messageId,
            embed = messageEmbedProvider.getEmbed(commentCount = 0, embedFlag = embedFlag)!!
        )
        // Spreads the container ids into the vararg. For example, a comment with parent "p1" and
        // recipient "g1" is stored under "p1" and "g1". A top-level post is stored under networkId
        // and its recipients, with duplicates removed.
        dbHandler.addMessage(message, *getMessageContainerIdsUseCase.execute(message, networkId))
    }
}
