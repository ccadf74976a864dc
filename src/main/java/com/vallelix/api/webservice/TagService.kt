package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.TagsResponse
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * Tags that can be put on messages of a network.
 */
interface TagService {

    @GET("networks/{networkEid}/tags")
    suspend fun getTags(@Path("networkEid") networkEid: String): TagsResponse
}
