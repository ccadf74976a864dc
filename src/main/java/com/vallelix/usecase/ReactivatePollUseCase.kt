/*
 * Reactivates a poll on the server, then fetches the poll message again and overwrites the local
 * copy, but only when that message is already stored.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.PollService
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.storage.IDBHandler

class ReactivatePollUseCase(
    private val dbHandler: IDBHandler,
    private val pollService: PollService,
) {
    suspend fun execute(networkEid: String, messageEid: String) {
        pollService.reactivate(networkEid, messageEid)

        val updatedMessage: MessageResponse = pollService.getPollCo(networkEid, messageEid)

        // Only refresh the stored copy if the message is already cached
        if (dbHandler.getMessage(updatedMessage.eid) != null) {
            dbHandler.addMessage(updatedMessage)
        }
    }
}
