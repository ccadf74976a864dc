/*
 * Applies a user's reaction, or its removal, to the stored copy of a message first and then sends
 * it to the service, undoing the local change if the call throws. execute reads the message and
 * its previous reaction type, then calls updateMessage. updateMessage adjusts the total count, the
 * per-type stats and the user's metadata, then writes the message back through addMessage.
 * updateMessageReactions changes one stat entry by one.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.VallelixServiceCo
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.domain.ReactableModel
import com.vallelix.storage.IDBHandler

class ReactMessageUseCase(
    private val vallelixServiceCo: VallelixServiceCo,
    private val dbHandler: IDBHandler,
) {
    suspend fun execute(
        threadEid: String,
        messageEid: String,
        reacted: Boolean,
        reactionType: ReactableModel.ReactionType,
    ) {
        // The previous type must be read here, before updateMessage overwrites
        // endUserMetadata.reactionType, so the catch block can restore it.
        val message = dbHandler.getMessage(messageEid)
        val previousType = message?.endUserMetadata?.reactionType
        try {
            updateMessage(message, reacted, reactionType)
            if (reacted) {
                vallelixServiceCo.reactMessage(
                    threadEid,
                    messageEid,
                    MessageResponse.ReactionType.fromDomain(reactionType).value,
                )
            } else {
                vallelixServiceCo.unReactMessage(threadEid, messageEid)
            }
        } catch (generalException: Throwable) {
            // Roll back the optimistic local update to the reaction held before, then propagate
            // the failure
            if (previousType != null) updateMessage(message, true, previousType.toDomain()) else updateMessage(message, false, reactionType)
            throw generalException
        }
    }

    private fun updateMessage(
        response: MessageResponse?,
        reacted: Boolean,
        type: ReactableModel.ReactionType,
    ) {
        // With no stored message or no user metadata nothing local changes, but execute still
        // makes the service call.
        response ?: return
        val endUserMetadata = response.endUserMetadata ?: return
        // The total moves by one only when the user starts or stops reacting; a change of type
        // keeps it.
        if (reacted != endUserMetadata.hasReacted) {
            response.numReactions = if (reacted) response.numReactions + 1 else response.numReactions - 1
        }

        // The new type is counted up before the old type is counted down. Switching from A with
        // A=2 to B gives B=1 and A=1. Reacting again with the same type A=2 finds the freshly
        // added A=3 below and brings it back to 2.
        if (reacted) {
            val metadataType = MessageResponse.ReactionType.fromDomain(type)
            val stat = response.reactionStats?.firstOrNull { it.type == metadataType }
            updateMessageReactions(response, true, metadataType, stat)
        }
        endUserMetadata.reactionType?.let {
            val stat = response.reactionStats?.firstOrNull { reactionStat -> reactionStat.type == it }
            updateMessageReactions(response, false, it, stat)
        }

        endUserMetadata.hasReacted = reacted
        endUserMetadata.reactionType = if (reacted) MessageResponse.ReactionType.fromDomain(type) else null
        dbHandler.addMessage(response)
    }

    private fun updateMessageReactions(
        response: MessageResponse,
        reacted: Boolean,
        type: MessageResponse.ReactionType,
        stat: MessageResponse.ReactionStat?,
    ) {
        // The matching entry is replaced by a new ReactionStat one higher rather than edited in
        // place.
        if (stat != null && reacted) {
            response.reactionStats?.remove(stat)
            response.reactionStats?.add(MessageResponse.ReactionStat(stat.total + 1, type))
        } else if (stat != null && !reacted) {
            response.reactionStats?.remove(stat)
            // An entry that would fall to zero is dropped, and removing a type with no entry does
            // nothing.
            if (stat.total - 1 > 0) response.reactionStats?.add(
                MessageResponse.ReactionStat(stat.total - 1, type),
            )
        } else if (stat == null && reacted) {
            response.reactionStats?.add(MessageResponse.ReactionStat(1, type))
        }
    }
}
