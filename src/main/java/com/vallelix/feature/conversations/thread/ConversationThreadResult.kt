/*
 * Immutable results for a conversation thread. They cover loaded messages and conversation data,
 * loading progress, requests to open a profile or settings, leaving, starting or upgrading a
 * conversation, and errors. Because the class is sealed and every case is declared here, a when
 * over them can be exhaustive.
 */
package com.vallelix.feature.conversations.thread

import com.vallelix.feature.conversations.PresenceStatus
import com.vallelix.module.data.model.domain.ConversationMessageModel
import com.vallelix.module.data.model.domain.ConversationModel
import com.vallelix.module.data.model.domain.UserModel

sealed class ConversationThreadResult {
    /** The conversation's messages, newest first. */
    data class LoadSuccessful(val messages: List<ConversationMessageModel>, val activeUser: UserModel) : ConversationThreadResult()
    /**
     * Carries the conversation apart from its messages in LoadSuccessful, together with the active
     * user, an optional presence status and the isDndEnabled flag.
     */
    data class LoadConversationSuccessful(
        val activeUser: UserModel,
        val conversation: ConversationModel,
        val status: PresenceStatus?,
        val isDndEnabled: Boolean
    ) : ConversationThreadResult()
    data object LoadingStarted : ConversationThreadResult()
    data class LoadingFinished(val hasMore: Boolean) : ConversationThreadResult()
    /**
     * A profile is addressed by two ids: the network eid first, then the user eid.
     */
    data class OpenUserProfile(val networkEid: String, val userEid: String) : ConversationThreadResult()
    data class OpenConversationSettings(val networkEid: String) : ConversationThreadResult()
    data object LeaveConversationSuccessful : ConversationThreadResult()
    data class Error(val throwable: Throwable) : ConversationThreadResult()
    /**
     * A local start also carries the other user's eid, unlike StartConversationSuccessful, which
     * carries only the conversation eid.
     */
    data class StartLocalConversationSuccessful(val conversationEid: String, val otherUserEid: String) : ConversationThreadResult()
    data class ConversationUpgraded(val conversationEid: String) : ConversationThreadResult()
    data class StartConversationSuccessful(val conversationEid: String) : ConversationThreadResult()
    data class FoundExistingConversation(val conversationEid: String) : ConversationThreadResult()
}
