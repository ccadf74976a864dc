package com.vallelix.usecase.conversations

import com.vallelix.api.webservice.MessageService
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.message.MessageDetailEmbedProvider
import com.vallelix.storage.repository.message.MessageRepository
import javax.inject.Inject

/**
 * Loads messages of a private conversation into the local store, filed under the conversation.
 */
class LoadConversationMessagesUseCase @Inject constructor(
    private val messageService: MessageService,
    private val messageEmbedProvider: MessageDetailEmbedProvider,
    private val dbHandler: IDBHandler
) {

    /** Fetches one message of the conversation and stores it. */
    suspend fun loadSingle(networkEid: String, conversationEid: String, messageEid: String) {
        val message = messageService.getMessageCo(
            networkId = networkEid,
            messageId = messageEid,
            embed = messageEmbedProvider.getEmbed(commentCount = 0, embedFlag = MessageRepository.MessageEmbedFlag.FULL_MESSAGE)!!
        )
        dbHandler.addMessage(message, conversationEid)
    }
}
