/*
 * Marks a news message as acknowledged on the server, then reloads that message with type NEWS; if
 * the mark call throws, the reload never runs.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.MessageService
import com.vallelix.module.data.model.domain.MessageModel

class AcknowledgeNewsReadUseCase(
    private val messageService: MessageService,
    private val loadMessageUseCase: LoadMessageUseCase,
) {
    suspend fun execute(
        networkId: String,
        messageId: String,
    ) {
        messageService.markAcknowledged(networkId, messageId)

        loadMessageUseCase.executeCo(networkId, messageId, MessageModel.Type.NEWS)
    }
}
