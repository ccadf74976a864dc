/*
 * Turns the screen's actions into results along five streams merged into one. Fetches call the
 * service or the pages use case but do not emit the fetched lists themselves. Categories are saved
 * to KnowledgeBaseRepository, and the use case's return value is ignored. The Subscribe streams
 * observe the repository and emit what it holds as UI models. Each fetch is framed by started and
 * finished markers, and failures become Error results.
 */
package com.vallelix.feature.knowledgebase.category.navigation

import com.vallelix.api.webservice.KnowledgeBaseService
import com.vallelix.feature.knowledgebase.usecase.FetchKnowledgeBasePagesUseCase
import com.vallelix.module.data.model.api.response.KnowledgeBaseCategoriesResponse
import com.vallelix.module.data.model.api.response.KnowledgeBasePagesResponse
import com.vallelix.storage.repository.knowledgebase.KnowledgeBaseRepository
import com.vallelix.ui.models.CustomPageTileUiModel
import com.vallelix.ui.models.KnowledgeBaseCategoryUIModel
import com.vallelix.util.SharedStorageUtils
import com.vallelix.viewmodel.rx.CoInteractor
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.transform

/**
 * Opt-in is needed for flatMapLatest, which kotlinx.coroutines marks as experimental.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class KnowledgeBaseCategoriesInteractor @Inject constructor(
    private val knowledgeBaseService: KnowledgeBaseService,
    private val knowledgeBaseRepository: KnowledgeBaseRepository,
    private val fetchKnowledgeBasePagesUseCase: FetchKnowledgeBasePagesUseCase,
    private val sharedStorageUtils: SharedStorageUtils,
) : CoInteractor<KnowledgeBaseCategoriesAction, KnowledgeBaseCategoriesResult> {

    /**
     * merge collects all five streams at once. Within one stream, transform handles fetches one at
     * a time in arrival order. flatMapLatest drops the previous subscription when a new eid
     * arrives.
     */
    override fun actionProcessor(action: Flow<KnowledgeBaseCategoriesAction>): Flow<KnowledgeBaseCategoriesResult> = merge(
        action.filterIsInstance<KnowledgeBaseCategoriesAction.FetchCategories>().transform { fetch ->
            emit(KnowledgeBaseCategoriesResult.CategoriesLoadingStarted)
            try {
                // A missing embedded block or categories list counts as an empty page.
                val categories = knowledgeBaseService.getCategories(
                    networkEid = networkEid(),
                    parentCategoryEid = fetch.parentCategoryEid,
                    offset = fetch.offset,
                    limit = CATEGORIES_PAGE_SIZE
                ).embedded?.categories.orEmpty()
                // An empty page is saved too, along with its parent and offset.
                knowledgeBaseRepository.saveCategories(fetch.parentCategoryEid, fetch.offset, categories)
                // Example: 20 categories gives hasMore true, and 7 gives false. A last page of
                // exactly 20 still reports hasMore, and the next fetch returns zero.
                emit(KnowledgeBaseCategoriesResult.CategoriesLoadingFinished(hasMore = categories.size >= CATEGORIES_PAGE_SIZE))
            } catch (e: Exception) {
                // A failure, including a missing network from networkEid(), reports the error and
                // then ends loading with hasMore false.
                emit(KnowledgeBaseCategoriesResult.Error(e))
                emit(KnowledgeBaseCategoriesResult.CategoriesLoadingFinished(hasMore = false))
            }
        },
        action.filterIsInstance<KnowledgeBaseCategoriesAction.SubscribeToCategories>().flatMapLatest { subscribe ->
            knowledgeBaseRepository.getCategoriesFlow(subscribe.parentCategoryEid).map { categories ->
                KnowledgeBaseCategoriesResult.CategoriesUpdated(categories.map { it.toUiModel() })
            }
        },
        action.filterIsInstance<KnowledgeBaseCategoriesAction.FetchPages>().transform { fetch ->
            emit(KnowledgeBaseCategoriesResult.PagesLoadingStarted)
            try {
                // Nothing from this call is emitted; pages reach the screen only through
                // SubscribeToPages.
                fetchKnowledgeBasePagesUseCase.execute(
                    networkEid = networkEid(),
                    categoryEid = fetch.categoryEid,
                    offset = fetch.offset,
                    limit = fetch.limit,
                    sortOrder = fetch.sortOrder
                )
            } catch (e: Exception) {
                // Unlike the categories stream, an error here leads to the same finished marker as
                // success.
                emit(KnowledgeBaseCategoriesResult.Error(e))
            }
            // Runs after both success and failure, so isLoadingPages is always cleared.
            emit(KnowledgeBaseCategoriesResult.PagesLoadingFinished)
        },
        action.filterIsInstance<KnowledgeBaseCategoriesAction.SubscribeToPages>().flatMapLatest { subscribe ->
            knowledgeBaseRepository.getPagesFlow(subscribe.categoryEid).map { pages ->
                KnowledgeBaseCategoriesResult.PagesUpdated(pages.map { it.toUiModel() })
            }
        },
        action.filterIsInstance<KnowledgeBaseCategoriesAction.SetExpandedCategory>().map {
            // Passed through as is; the latest value replaces the state's expanded category.
            KnowledgeBaseCategoriesResult.ExpandedCategoryChanged(it.category)
        },
    )

    /**
     * Throws when no network eid is stored; each fetch's catch turns this into an Error result.
     */
    private fun networkEid(): String =
        sharedStorageUtils.getNetworkEid() ?: throw IllegalStateException("No active network")

    /**
     * A null title becomes empty and null counts become 0, while description stays nullable.
     */
    private fun KnowledgeBaseCategoriesResponse.Embedded.KnowledgeBaseCategory.toUiModel() = KnowledgeBaseCategoryUIModel(
        eid = eid,
        parentCategoryEid = parentCategoryEID,
        title = title.orEmpty(),
        description = description,
        numArticles = numArticles ?: 0,
        numSubCategories = numSubcategories ?: 0,
    )

    /**
     * A null title or body becomes an empty string; headerImageUrl stays nullable.
     */
    private fun KnowledgeBasePagesResponse.Embedded.KnowledgeBasePage.toUiModel() = CustomPageTileUiModel(
        eid = eid,
        headerImageUrl = headerImageUrl,
        title = title.orEmpty(),
        body = body.orEmpty(),
    )

    private companion object {
        // Sent as the limit of every categories fetch, and a page of this size or more sets
        // hasMore.
        const val CATEGORIES_PAGE_SIZE = 20
    }
}
