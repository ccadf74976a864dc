package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.request.UserSettingsRequest
import com.vallelix.module.data.model.api.response.UserResponse
import com.vallelix.module.data.model.api.response.UserSettingsResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Users of a network.
 */
interface UserService {

    /**
     * A page of the network's users whose name matches [query]; narrowed to task authors by
     * [mentionedEid] or [authorEid], or to the users listed in [eids] (comma-separated).
     */
    @GET("networks/{networkEid}/users")
    suspend fun getUsers(
        @Path("networkEid") networkEid: String,
        @Query("query") query: String?,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("mentioned_eid") mentionedEid: String? = null,
        @Query("author_eid") authorEid: String? = null,
        @Query("eids") eids: String? = null
    ): List<UserResponse>

    @GET("networks/{networkEid}/users/{userEid}")
    suspend fun getUser(
        @Path("networkEid") networkEid: String,
        @Path("userEid") userEid: String
    ): UserResponse

    /** The signed-in user's own settings in the network (e.g. whether the e-mail address is shown). */
    @GET("networks/{networkEid}/users/me/settings")
    suspend fun getUserSettings(
        @Path("networkEid") networkEid: String
    ): UserSettingsResponse

    /** Changes the signed-in user's settings; answers them as they are now. */
    @PUT("networks/{networkEid}/users/me/settings")
    suspend fun updateUserSettings(
        @Path("networkEid") networkEid: String,
        @Body request: UserSettingsRequest
    ): UserSettingsResponse
}
