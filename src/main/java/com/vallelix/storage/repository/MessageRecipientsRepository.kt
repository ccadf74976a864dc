package com.vallelix.storage.repository

import com.vallelix.module.data.model.domain.RecipientModel
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/**
 * The recipients of messages, per message eid, in the order the server pages them.
 */
@Singleton
class MessageRecipientsRepository @Inject constructor() {

    private val recipients = MutableStateFlow<Map<String, List<RecipientModel>>>(emptyMap())

    fun getRecipientsFlow(messageEid: String): Flow<List<RecipientModel>> =
        recipients.map { it[messageEid].orEmpty() }

    /**
     * A page at offset 0 replaces the stored list; a later page replaces what is stored from its
     * offset on.
     */
    fun saveRecipients(messageEid: String, offset: Int, page: List<RecipientModel>) {
        recipients.update { stored ->
            stored + (messageEid to stored[messageEid].orEmpty().take(offset) + page)
        }
    }
}
