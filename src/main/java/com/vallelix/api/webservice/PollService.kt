package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.MessageResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Polls of a network. A poll is a message; it is read back as a MessageResponse.
 */
interface PollService {

    /** Posts a new poll; answers its eid. */
    @POST("networks/{networkId}/polls")
    suspend fun createPoll(
        @Path("networkId") networkId: String,
        @Body request: PollRequest
    ): PostMessageResponse

    @GET("networks/{networkId}/polls/{eid}")
    suspend fun getPollCo(
        @Path("networkId") networkId: String,
        @Path("eid") eid: String
    ): MessageResponse

    /** Opens an ended poll for votes again. */
    @POST("networks/{networkEid}/polls/{messageEid}/reactivate")
    suspend fun reactivate(
        @Path("networkEid") networkEid: String,
        @Path("messageEid") messageEid: String
    )
}
