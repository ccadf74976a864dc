package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.MessageResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The recipients (users and groups) a message was sent to, in pages.
 */
interface RecipientsService {

    @GET("networks/{networkEid}/messages/{messageEid}/recipients")
    suspend fun getMessageRecipients(
        @Path("networkEid") networkEid: String,
        @Path("messageEid") messageEid: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): List<MessageResponse.Recipient>

    /** One user or group that a message can be sent to. */
    @GET("networks/{networkEid}/recipients/{recipientEid}")
    suspend fun getRecipient(
        @Path("networkEid") networkEid: String,
        @Path("recipientEid") recipientEid: String
    ): MessageResponse.Recipient

    /** The recipients a new message goes to unless the author picks others. */
    @GET("networks/{networkEid}/default-recipients")
    suspend fun getDefaultRecipients(
        @Path("networkEid") networkEid: String
    ): List<MessageResponse.Recipient>
}
