package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.KnowledgeBaseCategoriesResponse
import com.vallelix.module.data.model.api.response.KnowledgeBasePagesResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The knowledge base of a network: categories (nested through their parent) and their pages.
 */
interface KnowledgeBaseService {

    /** One page of the categories directly under [parentCategoryEid] (top-level ones for null). */
    @GET("networks/{networkEid}/knowledge-base/categories")
    suspend fun getCategories(
        @Path("networkEid") networkEid: String,
        @Query("parentCategoryEid") parentCategoryEid: String?,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): KnowledgeBaseCategoriesResponse

    /** One page of the pages of a category, ordered by [sort] (e.g. "title_asc"). */
    @GET("networks/{networkEid}/knowledge-base/categories/{categoryEid}/pages")
    suspend fun getPages(
        @Path("networkEid") networkEid: String,
        @Path("categoryEid") categoryEid: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("sort") sort: String
    ): KnowledgeBasePagesResponse
}
