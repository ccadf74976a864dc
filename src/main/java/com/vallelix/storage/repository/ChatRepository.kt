package com.vallelix.storage.repository

import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.vallelix.feature.conversations.PresenceResponse
import com.vallelix.module.data.model.domain.ConversationModel
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/**
 * Private conversations kept in memory, per eid. A conversation started on the device stays local
 * (with a "new_" eid) until its first message is posted; the users it was started with are
 * recorded as having a local chat.
 */
@Singleton
class ChatRepository @Inject constructor() {

    private val chats = MutableStateFlow<Map<String, ConversationModel>>(emptyMap())
    private val localChatUserEids = MutableStateFlow<Set<String>>(emptySet())
    private val presences = MutableStateFlow<Map<String, PresenceResponse>>(emptyMap())

    fun saveChat(chat: ConversationModel) {
        chats.update { it + (chat.eid to chat) }
    }

    fun getChat(eid: String): ConversationModel? = chats.value[eid]

    /** Records that a local chat with the user exists. */
    fun saveLocalChat(userEid: String) {
        localChatUserEids.update { it + userEid }
    }

    fun hasLocalChat(userEid: String): Boolean = userEid in localChatUserEids.value

    /**
     * The server has created the conversation for the local chat: it is stored under the server's
     * eid, no longer local, and its user no longer has a local chat.
     */
    fun upgradeLocalChat(conversationEid: String, localConversationEid: String) {
        val localChat = chats.value[localConversationEid] ?: return
        chats.update { it - localConversationEid + (conversationEid to localChat.copy(eid = conversationEid, isLocal = false)) }
        (localChat.conversationDetail as? ConversationModel.ConversationDetail.Single)?.let { single ->
            localChatUserEids.update { it - single.userEid }
        }
    }

    fun getChatFlow(eid: String): Flow<Optional<ConversationModel>> = chats.map { it[eid].toOptional() }

    fun getChatsFlow(): Flow<Collection<ConversationModel>> = chats.map { it.values }

    /** The stored one-to-one conversation with the user, local or not. */
    fun findOneOnOneChat(userEid: String): ConversationModel? = chats.value.values.firstOrNull {
        (it.conversationDetail as? ConversationModel.ConversationDetail.Single)?.userEid == userEid
    }

    fun removeChat(eid: String) {
        chats.update { it - eid }
    }

    /** The users' presence, per user eid, as last fetched. */
    val presenceFlow: StateFlow<Map<String, PresenceResponse>> = presences

    fun savePresence(userEid: String, presence: PresenceResponse) {
        presences.update { it + (userEid to presence) }
    }
}
