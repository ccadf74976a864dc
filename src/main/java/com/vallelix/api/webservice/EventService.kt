package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.MessageResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Events of a network.
 */
interface EventService {

    /** Creates the event; answers its eid. */
    @POST("networks/{networkId}/events")
    suspend fun createEvent(
        @Path("networkId") networkId: String,
        @Body request: EventRequest
    ): PostMessageResponse

    @GET("networks/{networkId}/events/{eventEid}")
    suspend fun getEvent(
        @Path("networkId") networkId: String,
        @Path("eventEid") eventEid: String
    ): MessageResponse

    /** Replaces the event's content; answers the event as it is now. */
    @PUT("networks/{networkId}/events/{eventEid}")
    suspend fun updateEvent(
        @Path("networkId") networkId: String,
        @Path("eventEid") eventEid: String,
        @Body request: EventRequest
    ): MessageResponse
}
