/*
 * Retrofit calls for a network's conversations: creating one from participants, reading it and its
 * messages in offset pages, leaving it, and reading a user's presence. Only creation returns a
 * Response wrapper, so its caller sees the HTTP status instead of an exception.
 */
package com.vallelix.api.webservice

import com.vallelix.feature.conversations.PresenceResponse
import com.vallelix.module.data.model.api.request.AddParticipantsRequest
import com.vallelix.module.data.model.api.response.ConversationResponse
import com.vallelix.module.data.model.api.response.CreateConversationResponse
import com.vallelix.module.data.model.api.response.MessageResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Private conversations (chats) of a network.
 */
interface ChatService {

    /**
     * A non-2xx answer does not throw here; check isSuccessful, since body() is null on failure.
     */
    @POST("networks/{networkEid}/conversations")
    suspend fun createConversation(
        @Path("networkEid") networkEid: String,
        @Body request: AddParticipantsRequest
    ): Response<CreateConversationResponse>

    @GET("networks/{networkEid}/conversations/{conversationEid}")
    suspend fun getConversation(
        @Path("networkEid") networkEid: String,
        @Path("conversationEid") conversationEid: String
    ): ConversationResponse

    /** A page of the conversation's messages, newest first. */
    @GET("networks/{networkEid}/conversations/{conversationEid}/messages")
    suspend fun getMessages(
        @Path("networkEid") networkEid: String,
        @Path("conversationEid") conversationEid: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): List<MessageResponse>

    /**
     * Returns nothing; success means the call completed without throwing.
     */
    @POST("networks/{networkEid}/conversations/{conversationEid}/leave")
    suspend fun leaveConversation(
        @Path("networkEid") networkEid: String,
        @Path("conversationEid") conversationEid: String
    )

    /**
     * Presence is asked per user in the network, not per conversation.
     */
    @GET("networks/{networkEid}/users/{userEid}/presence")
    suspend fun getPresence(
        @Path("networkEid") networkEid: String,
        @Path("userEid") userEid: String
    ): PresenceResponse
}
