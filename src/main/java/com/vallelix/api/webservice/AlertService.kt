package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.AlertResponse
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The user's alerts in a network, newest first.
 */
interface AlertService {

    /**
     * One page of alerts. [before] is the eid of the last alert of the previous page; without it
     * the page starts at the newest alert.
     */
    @GET("networks/{networkEid}/alerts")
    suspend fun getAlerts(
        @Path("networkEid") networkEid: String?,
        @Query("before") before: String?,
        @Query("limit") limit: Int
    ): List<AlertResponse>

    /** Marks every alert of the network read. */
    @POST("networks/{networkEid}/alerts/read")
    suspend fun markAlertsRead(@Path("networkEid") networkEid: String?)

    /** Marks one alert read. */
    @POST("networks/{networkEid}/alerts/{alertEid}/read")
    suspend fun markAlertRead(
        @Path("networkEid") networkEid: String?,
        @Path("alertEid") alertEid: String
    )
}
