/*
 * Asks the knowledge-base service for one slice of a category's pages, defined by offset, limit
 * and sort order. It hands the pages to the repository, keyed by category and offset. A response
 * without embedded pages is saved as an empty list, and a failure of either call propagates to the
 * caller.
 */
package com.vallelix.feature.knowledgebase.usecase

import com.vallelix.api.webservice.KnowledgeBaseService
import com.vallelix.storage.repository.knowledgebase.KnowledgeBaseRepository
import javax.inject.Inject

/**
 * Fetches one page of a category's knowledge-base pages and stores it.
 */
class FetchKnowledgeBasePagesUseCase @Inject constructor(
    private val knowledgeBaseService: KnowledgeBaseService,
    private val knowledgeBaseRepository: KnowledgeBaseRepository,
) {
    suspend fun execute(networkEid: String, categoryEid: String, offset: Int, limit: Int, sortOrder: String) {
        val pages = knowledgeBaseService.getPages(
            networkEid = networkEid,
            categoryEid = categoryEid,
            offset = offset,
            limit = limit,
            sort = sortOrder
        ).embedded?.pages.orEmpty()
        knowledgeBaseRepository.savePages(categoryEid, offset, pages)
    }

    companion object {
        /**
         * The sort value for ascending by title, to pass as sortOrder.
         */
        const val TITLE_ASC_SORT_ORDER = "title_asc"
    }
}
