package com.vallelix.storage.repository.knowledgebase

import com.vallelix.module.data.model.api.response.KnowledgeBaseCategoriesResponse
import com.vallelix.module.data.model.api.response.KnowledgeBasePagesResponse
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/**
 * Knowledge-base categories (filed under their parent category eid) and pages (filed under their
 * category eid), kept in memory.
 */
@Singleton
class KnowledgeBaseRepository @Inject constructor() {

    private val categories =
        MutableStateFlow<Map<String, List<KnowledgeBaseCategoriesResponse.Embedded.KnowledgeBaseCategory>>>(emptyMap())

    private val pages =
        MutableStateFlow<Map<String, List<KnowledgeBasePagesResponse.Embedded.KnowledgeBasePage>>>(emptyMap())

    /** Stores the categories under the parent; offset 0 replaces what was stored, others append. */
    fun saveCategories(
        parentCategoryEid: String,
        offset: Int,
        newCategories: List<KnowledgeBaseCategoriesResponse.Embedded.KnowledgeBaseCategory>
    ) {
        categories.update { stored ->
            val kept = if (offset == 0) emptyList() else stored[parentCategoryEid].orEmpty()
            val newEids = newCategories.map { it.eid }.toSet()
            stored + (parentCategoryEid to kept.filterNot { it.eid in newEids } + newCategories)
        }
    }

    fun getCategoriesFlow(parentCategoryEid: String): Flow<List<KnowledgeBaseCategoriesResponse.Embedded.KnowledgeBaseCategory>> =
        categories.map { it[parentCategoryEid].orEmpty() }

    /** Stores the pages under the category; offset 0 replaces what was stored, others append. */
    fun savePages(
        categoryEid: String,
        offset: Int,
        newPages: List<KnowledgeBasePagesResponse.Embedded.KnowledgeBasePage>
    ) {
        pages.update { stored ->
            val kept = if (offset == 0) emptyList() else stored[categoryEid].orEmpty()
            val newEids = newPages.map { it.eid }.toSet()
            stored + (categoryEid to kept.filterNot { it.eid in newEids } + newPages)
        }
    }

    fun getPagesFlow(categoryEid: String): Flow<List<KnowledgeBasePagesResponse.Embedded.KnowledgeBasePage>> =
        pages.map { it[categoryEid].orEmpty() }
}
