/*
 * Actions the knowledge base categories screen posts. They fetch a page of sub-categories or of a
 * category's pages, subscribe to what is stored for an eid, and set the expanded category.
 */
package com.vallelix.feature.knowledgebase.category.navigation

import com.vallelix.ui.models.KnowledgeBaseCategoryUIModel

sealed class KnowledgeBaseCategoriesAction {
    /**
     * Carries no limit because the interactor always asks for its fixed categories page size.
     */
    data class FetchCategories(val parentCategoryEid: String, val offset: Int) : KnowledgeBaseCategoriesAction()
    data class SubscribeToCategories(val parentCategoryEid: String) : KnowledgeBaseCategoriesAction()
    /**
     * Pages fetches, unlike category fetches, pass their own limit and sortOrder.
     */
    data class FetchPages(val categoryEid: String, val offset: Int, val limit: Int, val sortOrder: String) :
        KnowledgeBaseCategoriesAction()
    data class SubscribeToPages(val categoryEid: String) : KnowledgeBaseCategoriesAction()
    /**
     * A null category clears the expanded one.
     */
    data class SetExpandedCategory(val category: KnowledgeBaseCategoryUIModel?) : KnowledgeBaseCategoriesAction()
}
