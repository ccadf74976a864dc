/*
 * Turns the action stream into results. Change and submit actions feed one search stream, taps on
 * results become Navigate results, and both outputs are merged. For each query the search emits
 * QueryChanged; for a non-blank query it then emits LoadingStarted, runs the fetch, emits Error if
 * that fails, emits LoadingFinished, and keeps emitting ResultsUpdated from the stored suggestions
 * for that query. flatMapLatest cancels the previous query's flow, including its repository
 * observation, when a new query arrives.
 */
package com.vallelix.feature.search.global.results

import com.vallelix.feature.search.global.SearchItemUiModel
import com.vallelix.feature.search.global.SearchNavigation
import com.vallelix.module.data.model.domain.GroupType
import com.vallelix.storage.repository.search.SearchSuggestionsRepository
import com.vallelix.usecase.model.GenericGroup
import com.vallelix.usecase.model.SuggestionModel
import com.vallelix.usecase.search.GetSuggestionsUseCase
import com.vallelix.util.SharedStorageUtils
import com.vallelix.viewmodel.rx.CoInteractor
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge

/**
 * Searches through the suggestions of a query: fetched and stored by [GetSuggestionsUseCase], then
 * read back from [SearchSuggestionsRepository]. A new query cancels the search for the previous one.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class GlobalSearchResultsInteractor @Inject constructor(
    private val getSuggestionsUseCase: GetSuggestionsUseCase,
    private val searchSuggestionsRepository: SearchSuggestionsRepository,
    private val sharedStorageUtils: SharedStorageUtils,
) : CoInteractor<GlobalSearchResultsAction, GlobalSearchResultsResult> {

    /**
     * Uses the locale's medium date style for news and event dates.
     */
    private val dateFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)

    /**
     * ChangeQuery and SubmitQuery merge before flatMapLatest, so submitting the same text restarts
     * the search.
     */
    override fun actionProcessor(action: Flow<GlobalSearchResultsAction>): Flow<GlobalSearchResultsResult> = merge(
        merge(
            action.filterIsInstance<GlobalSearchResultsAction.ChangeQuery>().map { it.query },
            action.filterIsInstance<GlobalSearchResultsAction.SubmitQuery>().map { it.query },
        ).flatMapLatest { query -> search(query) },
        action.filterIsInstance<GlobalSearchResultsAction.ResultClicked>().map {
            GlobalSearchResultsResult.Navigate(SearchNavigation(it.item.eid, it.item.type))
        },
    )

    private fun search(query: String?): Flow<GlobalSearchResultsResult> = flow {
        emit(GlobalSearchResultsResult.QueryChanged(query))
        // A null or blank query stops after QueryChanged, with no load and no stored results; the
        // previous query's flow is already cancelled.
        if (query.isNullOrBlank()) return@flow
        emit(GlobalSearchResultsResult.LoadingStarted)
        // A missing network eid or a failed fetch emits Error but does not end the flow; the
        // stored suggestions are still read afterwards.
        try {
            val networkEid = sharedStorageUtils.getNetworkEid() ?: throw IllegalStateException("No active network")
            getSuggestionsUseCase.execute(networkEid, query)
        } catch (e: Exception) {
            emit(GlobalSearchResultsResult.Error(e))
        }
        emit(GlobalSearchResultsResult.LoadingFinished)
        // emitAll keeps collecting the repository flow until the next query cancels it, so later
        // changes to the stored suggestions also update the results.
        emitAll(
            searchSuggestionsRepository.getSuggestionModelsFlow(query).map { suggestions ->
                GlobalSearchResultsResult.ResultsUpdated(suggestions.map { it.toUiModel() })
            }
        )
    }

    /**
     * The description depends on the kind: email for users, the organizational label for groups,
     * the formatted date for news and events, and none for polls.
     */
    private fun SuggestionModel.toUiModel(): SearchItemUiModel = when (this) {
        is SuggestionModel.UserSuggestionModel -> SearchItemUiModel(eid, SearchItemUiModel.SearchItemType.USER, text, email)
        is SuggestionModel.GroupSuggestionModel ->
            SearchItemUiModel(eid, type.toItemType(), text, (type as? GenericGroup.Organizational)?.labeledType?.label)
        is SuggestionModel.NewsSuggestionModel ->
            SearchItemUiModel(eid, SearchItemUiModel.SearchItemType.NEWS, text, dateFormatter.format(createdAt))
        is SuggestionModel.EventSuggestionModel ->
            SearchItemUiModel(eid, SearchItemUiModel.SearchItemType.EVENT, text, dateFormatter.format(date))
        is SuggestionModel.PollSuggestionModel -> SearchItemUiModel(eid, SearchItemUiModel.SearchItemType.POLL, text, null)
    }

    /**
     * A null group, or any group type other than business unit, department or local department,
     * maps to GROUP.
     */
    private fun GenericGroup?.toItemType(): SearchItemUiModel.SearchItemType = when (this?.groupType) {
        GroupType.BUSINESS_UNIT -> SearchItemUiModel.SearchItemType.BUSINESS_UNIT
        GroupType.DEPARTMENT, GroupType.LOCAL_DEPARTMENT -> SearchItemUiModel.SearchItemType.DEPARTMENT
        else -> SearchItemUiModel.SearchItemType.GROUP
    }
}
