/*
 * A single paged Retrofit call that lists a network's journeys, filtered by status and sorted by
 * the order string.
 */
package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.JourneyResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The journeys the user is enrolled in, in pages.
 */
interface JourneysService {

    /**
     * status and order are sent as raw strings, so callers must pass values the server accepts.
     */
    @GET("networks/{networkEid}/journeys")
    suspend fun getJourneys(
        @Path("networkEid") networkEid: String,
        @Query("status") status: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("order") order: String
    ): List<JourneyResponse>
}
