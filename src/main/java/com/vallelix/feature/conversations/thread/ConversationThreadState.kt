/*
 * Immutable screen state for a conversation thread. ToolbarTitle draws nothing while conversation
 * is null. The OneShot fields carry events such as a conversation to open, leaving, navigation
 * targets and errors, apart from the lasting list and flags.
 */
package com.vallelix.feature.conversations.thread

import com.vallelix.feature.conversations.ConversationMessageUiModel
import com.vallelix.feature.conversations.ConversationUiModel
import com.vallelix.ui.state.UiStateWithId
import com.vallelix.viewmodel.rx.OneShot

data class ConversationThreadState(
    val conversation: ConversationUiModel?,
    val messages: List<ConversationMessageUiModel>,
    val isLoading: Boolean,
    val hasMore: Boolean,
    val conversationToOpen: OneShot<String?>,
    val conversationLeft: OneShot<Unit?>,
    val openUserProfile: OneShot<Pair<String, String>?>,
    val openConversationSettings: OneShot<String?>,
    val errorHappened: OneShot<Throwable?>
) : UiStateWithId()
