package com.vallelix.storage.repository.search

import com.vallelix.usecase.model.SuggestionModel
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/**
 * Search suggestions filed under the query they were fetched for, kept in memory.
 */
@Singleton
class SearchSuggestionsRepository @Inject constructor() {

    private val suggestions = MutableStateFlow<Map<String, List<SuggestionModel>>>(emptyMap())

    /** Replaces the suggestions stored for [query]. */
    fun saveSuggestionModels(query: String, models: List<SuggestionModel>) {
        suggestions.update { it + (query to models) }
    }

    fun getSuggestionModels(query: String): List<SuggestionModel>? = suggestions.value[query]

    /** Emits the suggestions of [query] once they are stored, and again after each change. */
    fun getSuggestionModelsFlow(query: String): Flow<List<SuggestionModel>> =
        suggestions.filter { query in it }.map { it.getValue(query) }
}
