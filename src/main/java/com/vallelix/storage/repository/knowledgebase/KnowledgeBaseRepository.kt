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
    ) = categories.save(parentCategoryEid, offset, newCategories) { it.eid }

    fun getCategoriesFlow(parentCategoryEid: String): Flow<List<KnowledgeBaseCategoriesResponse.Embedded.KnowledgeBaseCategory>> =
        categories.map { it[parentCategoryEid].orEmpty() }

    /** Stores the pages under the category; offset 0 replaces what was stored, others append. */
    fun savePages(
        categoryEid: String,
        offset: Int,
        newPages: List<KnowledgeBasePagesResponse.Embedded.KnowledgeBasePage>
    ) = pages.save(categoryEid, offset, newPages) { it.eid }

    fun getPagesFlow(categoryEid: String): Flow<List<KnowledgeBasePagesResponse.Embedded.KnowledgeBasePage>> =
        pages.map { it[categoryEid].orEmpty() }

    private fun <T> MutableStateFlow<Map<String, List<T>>>.save(key: String, offset: Int, new: List<T>, eid: (T) -> String) =
        update { stored ->
            val kept = if (offset == 0) emptyList() else stored[key].orEmpty()
            val newEids = new.map(eid).toSet()
            stored + (key to kept.filterNot { eid(it) in newEids } + new)
        }
}
