package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.TrackingResponse
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The signed-in user's consent to usage-data tracking.
 */
interface TrackingService {

    /** Accepts tracking; [location] tells where in the app the choice was made. */
    @POST("users/me/tracking/accept")
    suspend fun acceptTrackingCo(@Query("location") location: String): TrackingResponse

    /** Declines tracking; [location] tells where in the app the choice was made. */
    @POST("users/me/tracking/decline")
    suspend fun declineTrackingCo(@Query("location") location: String): TrackingResponse
}
