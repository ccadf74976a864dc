package com.vallelix.storage.repository.message

import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.toMessageModel
import com.vallelix.storage.IDBHandler
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Stored messages as domain models. (Also known as com.vallelix.storage.repository.MessageRepository.)
 */
@Singleton
class MessageRepository @Inject constructor(
    private val dbHandler: IDBHandler
) {

    /** The stored message, again after each change; None while it is not stored. */
    fun getMessageByEidFlow(eid: String): Flow<Optional<MessageModel>> =
        dbHandler.observeMessage(eid).map { it?.toMessageModel().toOptional() }

    /** Which related objects a message is fetched with (see MessageDetailEmbedProvider). */
    enum class MessageEmbedFlag {
        EVENT,
        FULL_MESSAGE
    }
}
