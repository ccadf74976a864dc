/*
 * Retrofit calls for activity control: a user's conditions, that user's acceptance of the
 * statement, and the statement itself, which is fetched per network rather than per user. All are
 * suspend functions, and a non-2xx answer surfaces as an exception.
 */
package com.vallelix.api.webservice

import com.vallelix.feature.activitycontrol.LockoutStatementModel
import com.vallelix.module.data.model.api.response.ActivityControlResponse
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Activity control: the daily usage limit of a network's users and the statement they accept.
 */
interface ActivityControlService {

    /**
     * Retrofit rejects a null path value, so both eids must be known before calling.
     */
    @GET("networks/{networkEid}/users/{userEid}/activity-control")
    suspend fun getActivityControlConditions(
        @Path("networkEid") networkEid: String?,
        @Path("userEid") userEid: String?
    ): ActivityControlResponse

    @POST("networks/{networkEid}/users/{userEid}/activity-control/statement/accept")
    suspend fun acceptActivityControlStatement(
        @Path("networkEid") networkEid: String?,
        @Path("userEid") userEid: String?
    )

    @GET("networks/{networkEid}/activity-control/statement")
    suspend fun getActivityControlStatement(
        @Path("networkEid") networkEid: String
    ): LockoutStatementModel
}
