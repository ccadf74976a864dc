package com.vallelix.usecase

import com.vallelix.module.data.model.api.response.MessageResponse
import javax.inject.Inject

/**
 * The lists a stored message belongs to: the thread of its parent for a comment, otherwise the
 * network's timeline; and the timeline of each of its recipients (groups, users, conversations).
 */
class GetMessageContainerIdsUseCase @Inject constructor() {

    fun execute(message: MessageResponse, networkId: String): Array<String> =
        (listOf(message.parentEid ?: networkId) + message.embedded?.recipients?.mapNotNull { it.eid }.orEmpty())
            .distinct()
            .toTypedArray()
}
