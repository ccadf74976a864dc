package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.GroupResponse
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Groups of a network.
 */
interface GroupService {

    /** Joins the group (also accepts an invitation to it); answers the group as it is now. */
    @POST("networks/{networkEid}/groups/{groupEid}/join")
    suspend fun joinGroup(
        @Path("networkEid") networkEid: String?,
        @Path("groupEid") groupEid: String
    ): GroupResponse

    /** Leaves the group (also declines an invitation to it). */
    @POST("networks/{networkEid}/groups/{groupEid}/leave")
    suspend fun leaveGroup(
        @Path("networkEid") networkEid: String?,
        @Path("groupEid") groupEid: String
    )

    @GET("networks/{networkId}/groups/{groupId}")
    suspend fun getGroup(
        @Path("networkId") networkId: String,
        @Path("groupId") groupId: String
    ): GroupResponse

    /** Switches the current user's notifications for the group on. */
    @PUT("networks/{networkId}/groups/{groupId}/notifications")
    suspend fun enableNotifications(
        @Path("networkId") networkId: String,
        @Path("groupId") groupId: String
    )

    /** Switches the current user's notifications for the group off. */
    @DELETE("networks/{networkId}/groups/{groupId}/notifications")
    suspend fun disableNotifications(
        @Path("networkId") networkId: String,
        @Path("groupId") groupId: String
    )
}
