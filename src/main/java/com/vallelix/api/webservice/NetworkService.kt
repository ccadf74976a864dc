/*
 * A single Retrofit call that loads one network by its eid.
 */
package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.NetworkResponse
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The networks the user belongs to.
 */
interface NetworkService {

    /**
     * Suspends until the answer is parsed into a NetworkResponse.
     */
    @GET("networks/{networkEid}")
    suspend fun getNetwork(@Path("networkEid") networkEid: String): NetworkResponse
}
