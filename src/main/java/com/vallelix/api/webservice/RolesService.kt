package com.vallelix.api.webservice

import com.vallelix.module.data.model.domain.RolesModel
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The roles defined in a network (built-in and custom), with how many users hold each.
 */
interface RolesService {

    @GET("networks/{networkEid}/roles")
    suspend fun getRoles(@Path("networkEid") networkEid: String): List<RolesModel>
}
