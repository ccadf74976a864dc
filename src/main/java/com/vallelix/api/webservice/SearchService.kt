package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.SuggestionsResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Search in a network.
 */
interface SearchService {

    /** Suggestions for [text] among the comma-separated [types] (e.g. "news_item,group,user"). */
    @GET("networks/{networkId}/search/suggestions")
    suspend fun getSuggestions(
        @Path("networkId") networkId: String,
        @Query("text") text: String,
        @Query("types") types: String
    ): SuggestionsResponse
}
