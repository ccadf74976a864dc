/*
 * Lists the requests the conversation thread screen can make, each carrying the eids it needs;
 * ConversationThreadInteractor filters the stream by type and runs one flow per kind.
 */
package com.vallelix.feature.conversations.thread

sealed class ConversationThreadAction {
    data class LoadConversation(val conversationEid: String) : ConversationThreadAction()
    data class ListenForConversationUpgrade(val conversationEid: String, val otherUserEid: String) : ConversationThreadAction()
    /**
     * With refresh the page starts again from the newest message; without it, the page continues
     * after the messages already stored.
     */
    data class LoadMessages(val conversationEid: String, val refresh: Boolean) : ConversationThreadAction()
    data class SubscribeToMessages(val conversationEid: String) : ConversationThreadAction()
    data class SubscribeToEmitter(val conversationEid: String) : ConversationThreadAction()
    data class SubscribeToPresence(val conversationEid: String) : ConversationThreadAction()
    data class StartNewConversation(val userEids: List<String>) : ConversationThreadAction()
    data class OpenUserProfile(val conversationEid: String) : ConversationThreadAction()
    data object OpenConversationSettings : ConversationThreadAction()
    data class LeaveConversation(val conversationEid: String) : ConversationThreadAction()
}
