/*
 * Runs the conversation thread's actions as coroutine flows and turns them into
 * ConversationThreadResult values. actionProcessor splits the incoming action stream by type and
 * merges one sub-flow per kind. The fetching helpers read the active network eid, call ChatService
 * and write the answer to ChatRepository or the local message store. The display flows observe
 * those stores, so fetched chats, messages and presence reach the screen through them rather than
 * directly. Each action's flow catches its own failures and emits Error instead, so one failing
 * action does not end the merged stream.
 */
package com.vallelix.feature.conversations.thread

import com.vallelix.api.webservice.ChatService
import com.vallelix.extensions.filterSome
import com.vallelix.feature.conversations.PresenceStatus
import com.vallelix.feature.conversations.usecases.StartNewConversationUseCase
import com.vallelix.module.data.model.domain.ConversationModel
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.ChatRepository
import com.vallelix.storage.repository.UserRepository
import com.vallelix.storage.repository.network.NetworkRepositoryCo
import com.vallelix.viewmodel.rx.CoInteractor
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.take

/**
 * Conversations are kept in [ChatRepository], their messages in the local store filed under the
 * conversation's eid. SubscribeToEmitter is not handled here: live events come over the
 * websocket.
 */
class ConversationThreadInteractor @Inject constructor(
    private val chatService: ChatService,
    private val chatRepository: ChatRepository,
    private val dbHandler: IDBHandler,
    private val userRepository: UserRepository,
    private val networkRepository: NetworkRepositoryCo,
    private val startNewConversationUseCase: StartNewConversationUseCase
) : CoInteractor<ConversationThreadAction, ConversationThreadResult> {

    /**
     * flatMapLatest cancels the running sub-flow when a new action of that kind arrives, so a
     * second LoadConversation or SubscribeToMessages replaces the first observation. flatMapMerge
     * lets the one-off actions (profile, settings, leave) run side by side without cancelling each
     * other.
     */
    override fun actionProcessor(action: Flow<ConversationThreadAction>): Flow<ConversationThreadResult> = merge(
        action.filterIsInstance<ConversationThreadAction.LoadConversation>()
            .flatMapLatest { loadConversation(it.conversationEid) },
        action.filterIsInstance<ConversationThreadAction.ListenForConversationUpgrade>()
            .flatMapLatest(::listenForConversationUpgrade),
        // Pages load one after another, so a next page never cancels the one before.
        action.filterIsInstance<ConversationThreadAction.LoadMessages>()
            .flatMapConcat(::loadMessages),
        action.filterIsInstance<ConversationThreadAction.SubscribeToMessages>()
            .flatMapLatest { subscribeToMessages(it.conversationEid) },
        action.filterIsInstance<ConversationThreadAction.SubscribeToPresence>()
            .flatMapLatest { subscribeToPresence(it.conversationEid) },
        action.filterIsInstance<ConversationThreadAction.StartNewConversation>()
            .flatMapLatest { startNewConversation(it.userEids) },
        action.filterIsInstance<ConversationThreadAction.OpenUserProfile>()
            .flatMapMerge { openUserProfile(it.conversationEid) },
        action.filterIsInstance<ConversationThreadAction.OpenConversationSettings>()
            .flatMapMerge { openConversationSettings() },
        action.filterIsInstance<ConversationThreadAction.LeaveConversation>()
            .flatMapMerge { leaveConversation(it.conversationEid) }
    )

    /**
     * Refreshes a server conversation from the server (a failure is reported, the stored copy is
     * still shown), then follows the stored conversation and the other user's presence.
     */
    private fun loadConversation(conversationEid: String): Flow<ConversationThreadResult> = flow<ConversationThreadResult> {
        // The check against true is met both by a missing chat (null) and by a server one, so only
        // a chat stored as local skips the fetch.
        if (chatRepository.getChat(conversationEid)?.isLocal != true) {
            try {
                // The active user is passed to toModel, so the fetch waits here for the first
                // present one.
                val activeUser = userRepository.getActiveUserFlow().filterSome().first()
                chatRepository.saveChat(chatService.getConversation(activeNetworkEid(), conversationEid).toModel(activeUser))
            } catch (e: Exception) {
                // Rethrown so that a cancelled load, such as one replaced by a newer
                // LoadConversation, stops instead of being reported as an Error result.
                if (e is CancellationException) throw e
                emit(ConversationThreadResult.Error(e))
            }
        }
        // combine emits only after each of the three sources has emitted once, then again on any
        // change to the chat, the active user or the presence map. Presence is looked up only for
        // a one-to-one chat, so a group gets a null status and DND false.
        emitAll(
            combine(
                chatRepository.getChatFlow(conversationEid).filterSome(),
                userRepository.getActiveUserFlow().filterSome(),
                chatRepository.presenceFlow
            ) { conversation, activeUser, presences ->
                val presence = conversation.otherUserEid()?.let { presences[it] }
                ConversationThreadResult.LoadConversationSuccessful(
                    activeUser = activeUser,
                    conversation = conversation,
                    status = presence?.let { PresenceStatus.fromString(it.status) },
                    isDndEnabled = presence?.isDndEnabled == true
                )
            }
        )
    }.catch { emit(ConversationThreadResult.Error(it)) }

    /**
     * A local one-to-one conversation is upgraded once a server conversation with the same user is
     * stored (the first message posted to it creates that).
     */
    private fun listenForConversationUpgrade(
        action: ConversationThreadAction.ListenForConversationUpgrade
    ): Flow<ConversationThreadResult> = chatRepository.getChatsFlow()
        .mapNotNull { chats ->
            chats.firstOrNull { !it.isLocal && it.otherUserEid() == action.otherUserEid && it.eid != action.conversationEid }
        }
        .take(1)
        .map<ConversationModel, ConversationThreadResult> { ConversationThreadResult.ConversationUpgraded(it.eid) }
        .catch { emit(ConversationThreadResult.Error(it)) }

    /**
     * Fetches a page of messages, newest first: a refresh from the newest one, otherwise after the
     * ones stored. A local conversation has none on the server.
     */
    private fun loadMessages(action: ConversationThreadAction.LoadMessages): Flow<ConversationThreadResult> = flow<ConversationThreadResult> {
        // Ends without a request; onStart has already emitted LoadingStarted, so every run, this
        // one included, is bracketed by LoadingStarted and LoadingFinished.
        if (chatRepository.getChat(action.conversationEid)?.isLocal == true) {
            emit(ConversationThreadResult.LoadingFinished(hasMore = false))
            return@flow
        }
        // Example: with 45 messages stored and refresh false, the offset is 45 and the request
        // covers positions 45 to 64; a refresh asks from 0 again and passes that page to
        // addMessage alongside the stored messages.
        val offset = if (action.refresh) 0 else dbHandler.getMessagesInContainer(action.conversationEid).size
        val page = chatService.getMessages(activeNetworkEid(), action.conversationEid, offset, PAGE_SIZE)
        page.forEach { dbHandler.addMessage(it, action.conversationEid) }
        // A full page of 20 reports that more may follow, and a short one, say 7, reports none.
        // When the last page holds exactly 20, one further request comes back empty and ends the
        // paging.
        emit(ConversationThreadResult.LoadingFinished(hasMore = page.size == PAGE_SIZE))
    }
        .onStart { emit(ConversationThreadResult.LoadingStarted) }
        .catch {
            // Error comes first, then LoadingFinished with hasMore false, so a failed page also
            // closes the loading bracket and reports no more pages.
            emit(ConversationThreadResult.Error(it))
            emit(ConversationThreadResult.LoadingFinished(hasMore = false))
        }

    /** The stored messages of the conversation, newest first. */
    private fun subscribeToMessages(conversationEid: String): Flow<ConversationThreadResult> =
        combine(
            dbHandler.observeMessagesInContainer(conversationEid),
            userRepository.getActiveUserFlow().filterSome()
        ) { messages, activeUser ->
            ConversationThreadResult.LoadSuccessful(
                messages = messages.map { it.toModel() }.sortedByDescending { it.hasDate.createdDate },
                activeUser = activeUser
            )
        }.catch<ConversationThreadResult> { emit(ConversationThreadResult.Error(it)) }

    /** Fetches the other user's presence of a one-to-one conversation; it shows in the details. */
    private fun subscribeToPresence(conversationEid: String): Flow<ConversationThreadResult> = flow<ConversationThreadResult> {
        // Suspends until the conversation is in the store; a group has no other user, so the flow
        // then ends with nothing emitted.
        val conversation = chatRepository.getChatFlow(conversationEid).filterSome().first()
        val otherUserEid = conversation.otherUserEid() ?: return@flow
        // Nothing is emitted on success: the saved presence reaches the screen through
        // presenceFlow in loadConversation.
        chatRepository.savePresence(otherUserEid, chatService.getPresence(activeNetworkEid(), otherUserEid))
    }.catch { emit(ConversationThreadResult.Error(it)) }

    /**
     * One user: the stored conversation with them, or a new local one. Several users: a new group
     * conversation on the server.
     */
    private fun startNewConversation(userEids: List<String>): Flow<ConversationThreadResult> = flow<ConversationThreadResult> {
        val networkEid = activeNetworkEid()
        // singleOrNull is also null for an empty list, so an empty selection takes the group path
        // with no users.
        val userEid = userEids.singleOrNull()
        if (userEid == null) {
            val conversation = startNewConversationUseCase.createNewGroupConversation(networkEid, userEids)
            emit(ConversationThreadResult.StartConversationSuccessful(conversation.eid))
            return@flow
        }
        // A new chat and a stored local chat both yield StartLocalConversationSuccessful with the
        // user's eid; only a chat that exists on the server yields FoundExistingConversation.
        val existing = chatRepository.findOneOnOneChat(userEid)
        when {
            existing == null -> {
                val conversation = startNewConversationUseCase.createNewOneOnOneConversation(networkEid, userEid)
                emit(ConversationThreadResult.StartLocalConversationSuccessful(conversation.eid, userEid))
            }
            existing.isLocal -> emit(ConversationThreadResult.StartLocalConversationSuccessful(existing.eid, userEid))
            else -> emit(ConversationThreadResult.FoundExistingConversation(existing.eid))
        }
    }.catch { emit(ConversationThreadResult.Error(it)) }

    private fun openUserProfile(conversationEid: String): Flow<ConversationThreadResult> = flow<ConversationThreadResult> {
        // A group or an unknown chat has no other user, so the flow ends without any result.
        val userEid = chatRepository.getChat(conversationEid)?.otherUserEid() ?: return@flow
        emit(ConversationThreadResult.OpenUserProfile(activeNetworkEid(), userEid))
    }.catch { emit(ConversationThreadResult.Error(it)) }

    private fun openConversationSettings(): Flow<ConversationThreadResult> = flow<ConversationThreadResult> {
        emit(ConversationThreadResult.OpenConversationSettings(activeNetworkEid()))
    }.catch { emit(ConversationThreadResult.Error(it)) }

    private fun leaveConversation(conversationEid: String): Flow<ConversationThreadResult> = flow<ConversationThreadResult> {
        // The chat is removed from the store only after the server call returns; if the call
        // throws, the stored chat stays and Error is emitted instead.
        chatService.leaveConversation(activeNetworkEid(), conversationEid)
        chatRepository.removeChat(conversationEid)
        emit(ConversationThreadResult.LeaveConversationSuccessful)
    }.catch { emit(ConversationThreadResult.Error(it)) }

    /**
     * Takes the first value of the active network flow, so every action that needs a network eid
     * suspends here until that flow emits.
     */
    private suspend fun activeNetworkEid(): String = networkRepository.getActiveNetworkFlow().first().eid

    /**
     * Null for group conversations; it picks the presence entry, the profile user, the upgrade
     * match and the user whose presence is fetched.
     */
    private fun ConversationModel.otherUserEid(): String? =
        (conversationDetail as? ConversationModel.ConversationDetail.Single)?.userEid

    private companion object {
        /**
         * The page size sent to getMessages, and also the threshold that decides hasMore.
         */
        const val PAGE_SIZE = 20
    }
}
