/*
 * Turns reactions on a message on or off. Enabling calls the server before updating the stored
 * message, and disabling updates storage before the server call. Any failure rewrites storage to
 * the opposite state and rethrows.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.VallelixServiceCo
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.storage.IDBHandler

class AllowReactionsForMessageUseCase(
    private val vallelixServiceCo: VallelixServiceCo,
    private val dbHandler: IDBHandler,
) {
    suspend fun execute(
        networkEid: String,
        messageEid: String,
        allowReactions: Boolean,
    ) {
        val message = dbHandler.getMessage(messageEid)
        // On failure the stored message is reverted to the opposite state
        if (allowReactions) {
            try {
                vallelixServiceCo.setMessageReactable(networkEid, messageEid, isReactable = true)
                updateMessage(message, isReactable = true)
            } catch (e: Throwable) {
                updateMessage(message, isReactable = false)
                throw e
            }
        } else {
            try {
                // Storage changes first here, so if the server call fails, the catch below sets
                // the flag back to true.
                updateMessage(message, false)
                vallelixServiceCo.setMessageReactable(networkEid, messageEid, isReactable = false)
            } catch (e: Throwable) {
                updateMessage(message, true)
                throw e
            }
        }
    }

    private fun updateMessage(
        message: MessageResponse?,
        isReactable: Boolean,
    ) {
        // The write is skipped when the stored reactable flag already matches; for example, a
        // failed enable on a message stored as not reactable leaves it untouched. Otherwise the
        // LIKE permission is updated alongside the flag.
        if (message == null || isReactable != dbHandler.getMessage(message.eid)?.isReactable) {
            dbHandler.addMessage(
                message?.copy(
                    isReactable = isReactable,
                    endUserMetadata =
                        message.endUserMetadata.copy(
                            permissions =
                                message.endUserMetadata.addOrRemovePermission(
                                    MessageModel.MessagePermission.LIKE.permission,
                                    isReactable,
                                ),
                        ),
                ),
            )
        }
    }
}
