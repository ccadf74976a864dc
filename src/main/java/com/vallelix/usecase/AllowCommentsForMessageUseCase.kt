/*
 * Turns commenting on a message on or off, keeping the stored message and the server in step. The
 * stored message is read once, before any change. Enabling calls the server first and then updates
 * storage, while disabling updates storage first and then calls the server. On any failure,
 * storage is rewritten to the opposite state and the error is rethrown. While the
 * separateCommentsAndReaction toggle is off, the reactable flag follows the comment flag.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.VallelixServiceCo
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepositoryCo
import kotlinx.coroutines.flow.first

class AllowCommentsForMessageUseCase(
    private val vallelixServiceCo: VallelixServiceCo,
    private val dbHandler: IDBHandler,
    private val featureToggleRepositoryCo: FeatureToggleRepositoryCo,
) {
    suspend fun execute(
        networkEid: String,
        messageEid: String,
        allowComments: Boolean,
    ) {
        val message = dbHandler.getMessage(messageEid)
        val featureTogglesFlow = featureToggleRepositoryCo.combinedTogglesFlow
        // Only the current toggle value is taken from the flow, so the choice stays fixed for the
        // whole call.
        val featureToggles = featureTogglesFlow.first()
        val separateCommentsAndReaction = featureToggles.separateCommentsAndReaction
        // On failure the stored message is reverted to the opposite state
        if (allowComments) {
            try {
                vallelixServiceCo.setMessageCommentable(networkEid, messageEid, isCommentable = true)
                updateMessage(message, isCommentable = true, separateCommentsAndReaction)
            } catch (e: Throwable) {
                updateMessage(message, isCommentable = false, separateCommentsAndReaction)
                throw e
            }
        } else {
            try {
                updateMessage(message, isCommentable = false, separateCommentsAndReaction)
                vallelixServiceCo.setMessageCommentable(networkEid, messageEid, isCommentable = false)
            } catch (e: Throwable) {
                updateMessage(message, isCommentable = true, separateCommentsAndReaction)
                throw e
            }
        }
    }

    private fun updateMessage(
        message: MessageResponse?,
        isCommentable: Boolean,
        separateCommentsAndReaction: Boolean,
    ) {
        // The message is rewritten only when its stored flag differs from the requested one. For
        // example, if a failed enable call meets a message already stored as not commentable, the
        // revert is skipped.
        if (message == null || isCommentable != dbHandler.getMessage(message.eid)?.isCommentable) {
            // The COMMENT permission is added to or removed from the end-user metadata together
            // with the flag.
            dbHandler.addMessage(
                message?.copy(
                    isCommentable = isCommentable,
                    isReactable = if (!separateCommentsAndReaction) isCommentable else message.isReactable,
                    endUserMetadata =
                        message.endUserMetadata.copy(
                            permissions =
                                message.endUserMetadata.addOrRemovePermission(
                                    MessageModel.MessagePermission.COMMENT.permission,
                                    isCommentable,
                                ),
                        ),
                ),
            )
        }
    }
}
