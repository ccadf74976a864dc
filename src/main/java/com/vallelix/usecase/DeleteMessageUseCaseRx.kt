package com.vallelix.usecase

import com.vallelix.api.webservice.MessageService
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.storage.IDBHandler

/**
 * Deletes a message.
 * Unless [localOnly] is set, a request to delete the message is sent to the API first.
 * Afterwards the message is removed from the local database; comments are only marked as deleted.
 */

class DeleteMessageUseCaseRx(
    private val messageService: MessageService,
    private val dbHandler: IDBHandler
) {
    /**
     * With localOnly the API is skipped; otherwise a failing request throws before any local
     * change.
     */
    suspend fun execute(networkId: String, messageId: String, type: MessageModel.Type, localOnly: Boolean = false) {
        if (!localOnly) {
            messageService.deleteMessageCo(networkId, messageId)
        }
        removeMessage(type, messageId)
    }

    private fun removeMessage(type: MessageModel.Type, messageId: String) {
        // Comments stay in the database, flagged through deletedBy, instead of being removed.
        if (type === MessageModel.Type.COMMENT) {
            softRemoveMessage(messageId)
        } else {
            dbHandler.removeMessage(messageId)
        }
    }

    private fun softRemoveMessage(messageId: String) {
        val messageToDelete = dbHandler.getMessage(messageId)
        // Missing or already deleted comments are left as they are, so repeated calls keep the
        // first recorded deleter.
        if (messageToDelete != null && messageToDelete.deletedBy == null) {
            val currentUserId = dbHandler.activeProfileUser?.eid
            val authorId = messageToDelete.embedded?.author?.eid
            // Equal ids mean the active user wrote the comment; any other deleter is recorded as
            // "admin".
            messageToDelete.deletedBy = if (currentUserId == authorId) "author" else "admin"
            dbHandler.addMessage(messageToDelete)
        }
    }
}
