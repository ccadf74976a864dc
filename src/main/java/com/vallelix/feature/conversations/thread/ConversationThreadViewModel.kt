/*
 * Drives one conversation screen: the public methods only post actions, and each
 * ConversationThreadResult is folded by stateReducer into a new immutable ConversationThreadState.
 * Navigation requests and errors are held in OneShot fields, so each is meant to be handled once
 * and not replayed with later states. Some results also post follow-up actions from inside the
 * reducer, so starting, finding or upgrading a conversation can fan out into loading its details
 * and messages and opening several subscriptions.
 */
package com.vallelix.feature.conversations.thread

import android.util.Log
import com.vallelix.feature.conversations.ConversationUiMapper
import com.vallelix.viewmodel.coroutines.CoViewModel
import com.vallelix.viewmodel.rx.OneShot
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class ConversationThreadViewModel @Inject constructor(
        interactor: ConversationThreadInteractor,
        private val conversationUiMapper: ConversationUiMapper
) : CoViewModel<ConversationThreadAction, ConversationThreadResult, ConversationThreadState>(interactor) {

    /**
     * Nothing is loaded and every OneShot is empty, so no navigation or error can fire before the
     * first result arrives.
     */
    override fun getDefaultState(): ConversationThreadState =
        ConversationThreadState(
                conversation = null,
                messages = emptyList(),
                isLoading = false,
                hasMore = false,
                conversationToOpen = OneShot.empty(),
                conversationLeft = OneShot.empty(),
                openUserProfile = OneShot.empty(),
                openConversationSettings = OneShot.empty(),
                errorHappened = OneShot.empty()
        )

    /**
     * LoadSuccessful replaces the whole message list rather than appending to it, and each message
     * is mapped with its neighbours: for three messages, index 0 gets previousMessage null
     * (getOrNull(-1)) and index 2 gets nextMessage null.
     */
    override fun stateReducer(): (ConversationThreadState, ConversationThreadResult) -> ConversationThreadState =
            { prevState, result ->
                when (result) {
                    is ConversationThreadResult.LoadSuccessful -> prevState.copy(
                            messages = result.messages.mapIndexed { index, message ->
                                conversationUiMapper.mapToUiModel(
                                        activeUser = result.activeUser,
                                        message = message,
                                        previousMessage = result.messages.getOrNull(index - 1),
                                        nextMessage = result.messages.getOrNull(index + 1)
                                )
                            }
                    )
                    is ConversationThreadResult.LoadConversationSuccessful -> prevState.copy(
                            conversation = conversationUiMapper.mapToUiModel(
                                    activeUser = result.activeUser,
                                    conversation = result.conversation,
                                    conversationStatus = result.status,
                                    isDndActive = result.isDndEnabled
                            )
                    )
                    is ConversationThreadResult.LoadingStarted -> prevState.copy(isLoading = true)
                    is ConversationThreadResult.LoadingFinished -> prevState.copy(
                            isLoading = false,
                            hasMore = result.hasMore
                    )
                    is ConversationThreadResult.OpenUserProfile -> prevState.copy(
                            openUserProfile = OneShot(result.networkEid to result.userEid)
                    )
                    is ConversationThreadResult.OpenConversationSettings -> prevState.copy(
                            openConversationSettings = OneShot(result.networkEid)
                    )
                    // Matched without "is", so this result is a single object; the leave is
                    // signalled to the screen only through OneShot(Unit), and the rest of the
                    // state is left as it was.
                    ConversationThreadResult.LeaveConversationSuccessful -> prevState.copy(
                            conversationLeft = OneShot(Unit)
                    )
                    is ConversationThreadResult.Error -> {
                        // Logged, and handed to the screen once through errorHappened.
                        Log.e("ConversationsViewModel", "stateReducer", result.throwable)
                        prevState.copy(errorHappened = OneShot(result.throwable))
                    }
                    is ConversationThreadResult.StartLocalConversationSuccessful -> {
                        // A local conversation only gets its details loaded and an upgrade
                        // listener with the other user's eid; no message, emitter or presence
                        // subscriptions start until ConversationUpgraded arrives.
                        postAction(ConversationThreadAction.LoadConversation(result.conversationEid))
                        postAction(ConversationThreadAction.ListenForConversationUpgrade(result.conversationEid, result.otherUserEid))
                        prevState
                    }
                    is ConversationThreadResult.ConversationUpgraded -> {
                        // After an upgrade, the new eid gets the full set of subscriptions plus a
                        // non-refresh message load, and the screen is told to open it.
                        initConversation(result.conversationEid)
                        loadMessages(result.conversationEid, refresh = false)
                        prevState.copy(conversationToOpen = OneShot(result.conversationEid))
                    }
                    is ConversationThreadResult.StartConversationSuccessful -> {
                        // Unlike the existing-conversation case, no message load is posted here;
                        // only initConversation's actions and the request to open the conversation
                        // follow.
                        initConversation(result.conversationEid)
                        prevState.copy(conversationToOpen = OneShot(result.conversationEid))
                    }
                    is ConversationThreadResult.FoundExistingConversation -> {
                        // The state is returned unchanged with no conversationToOpen, so the
                        // screen stays where it is while details, subscriptions and messages are
                        // requested.
                        initConversation(result.conversationEid)
                        postAction(ConversationThreadAction.LoadMessages(result.conversationEid, false))
                        prevState
                    }
                }
            }

    /**
     * Posts four actions in a fixed order: conversation details, then messages, emitter and
     * presence subscriptions, all for the same eid.
     */
    fun initConversation(conversationEid: String) {
        postAction(ConversationThreadAction.LoadConversation(conversationEid))
        postAction(ConversationThreadAction.SubscribeToMessages(conversationEid))
        postAction(ConversationThreadAction.SubscribeToEmitter(conversationEid))
        postAction(ConversationThreadAction.SubscribeToPresence(conversationEid))
    }

    fun loadMessages(conversationEid: String, refresh: Boolean) {
        postAction(ConversationThreadAction.LoadMessages(conversationEid, refresh))
    }

    /**
     * Only posts the request; which result comes back (found, started or started locally) decides
     * the follow-up actions in stateReducer.
     */
    fun loadOrStartConversationWithUsers(userEids: List<String>) {
        postAction(ConversationThreadAction.StartNewConversation(userEids))
    }

    /**
     * Takes a conversation eid, while the resulting OpenUserProfile carries a network eid and a
     * user eid that the reducer pairs into one OneShot.
     */
    fun openUserProfile(conversationEid: String) {
        postAction(ConversationThreadAction.OpenUserProfile(conversationEid))
    }

    fun openConversationSettings() {
        postAction(ConversationThreadAction.OpenConversationSettings)
    }

    fun leaveConversation(conversationEid: String) {
        postAction(ConversationThreadAction.LeaveConversation(conversationEid))
    }

}
