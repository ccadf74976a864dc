package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.request.EditedMessageRequest
import com.vallelix.module.data.model.api.request.NewMessageRequest
import com.vallelix.module.data.model.api.response.MessageResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Messages of a network: news, updates, comments, tasks and private chat messages.
 */
interface MessageService {

    /** Records that the current user has read the (news) message. */
    @POST("networks/{networkId}/messages/{messageId}/acknowledge")
    suspend fun markAcknowledged(
        @Path("networkId") networkId: String,
        @Path("messageId") messageId: String
    )

    /** The message; [embed] names the related objects to include (see MessageDetailEmbedProvider). */
    @GET("networks/{networkId}/messages/{messageId}")
    suspend fun getMessageCo(
        @Path("networkId") networkId: String,
        @Path("messageId") messageId: String,
        @Query("embed") embed: String
    ): MessageResponse

    /** Posts a new message; answers its eid and, for a private message, the conversation it went to. */
    @POST("networks/{networkId}/messages")
    suspend fun createMessage(
        @Path("networkId") networkId: String,
        @Body message: NewMessageRequest
    ): PostMessageResponse

    /** Replaces the message's content; answers the message as it is now. */
    @PUT("networks/{networkId}/messages/{messageId}")
    suspend fun updateMessage(
        @Path("networkId") networkId: String,
        @Path("messageId") messageId: String,
        @Body message: EditedMessageRequest
    ): MessageResponse

    @DELETE("networks/{networkId}/messages/{messageId}")
    suspend fun deleteMessageCo(
        @Path("networkId") networkId: String,
        @Path("messageId") messageId: String
    )
}
