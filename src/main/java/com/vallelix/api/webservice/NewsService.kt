package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.MessageResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * News items of a network, drafts included.
 */
interface NewsService {

    @GET("networks/{networkEid}/news/{newsEid}")
    suspend fun getNews(
        @Path("networkEid") networkEid: String,
        @Path("newsEid") newsEid: String
    ): MessageResponse

    /** Creates a news item (published, scheduled or draft, after [NewsRequest.status]). */
    @POST("networks/{networkEid}/news")
    suspend fun createNews(
        @Path("networkEid") networkEid: String,
        @Body request: NewsRequest
    ): MessageResponse

    /** Replaces a stored news item (a draft is published or scheduled this way). */
    @PUT("networks/{networkEid}/news/{newsEid}")
    suspend fun updateNews(
        @Path("networkEid") networkEid: String,
        @Path("newsEid") newsEid: String,
        @Body request: NewsRequest
    ): MessageResponse
}
