/*
 * Fetches search suggestions of five kinds for a network and query, converts each into a typed
 * suggestion model, and stores the list in the suggestions repository under that query. Each kind
 * reads the response's description field its own way: as a zoned timestamp for news items and
 * events, as an email for users and as a group type for groups. Suggestions whose type matches
 * none of the five are dropped. Organizational group types also need a label looked up through the
 * group types use case.
 */
package com.vallelix.usecase.search

import com.vallelix.api.webservice.SearchService
import com.vallelix.module.data.model.api.response.SuggestionsResponse
import com.vallelix.module.data.model.domain.GroupType
import com.vallelix.module.data.model.domain.LocalizedGroupType
import com.vallelix.storage.repository.search.SearchSuggestionsRepository
import com.vallelix.usecase.GetGroupTypesUseCase
import com.vallelix.usecase.model.GenericGroup
import com.vallelix.usecase.model.SuggestionModel
import java.time.ZonedDateTime

class GetSuggestionsUseCase(
    private val searchService: SearchService,
    private val searchSuggestionsRepository: SearchSuggestionsRepository,
    private val getGroupTypesUseCase: GetGroupTypesUseCase
) {
    /**
     * The converted list is not returned; it is only handed to the repository.
     */
    suspend fun execute(networkEid: String, query: String) {
        searchService.getSuggestions(
            networkId = networkEid,
            text = query,
            types = "news_item,group,user,event,poll"
        ).suggestions.mapNotNull { suggestion ->
            suggestion.toModel(networkEid)
        }.also {
            // An empty list is still saved when the response has no suggestions or none converts.
            searchSuggestionsRepository.saveSuggestionModels(query, it)
        }
    }

    /**
     * Returns null only for unmatched types, which mapNotNull then drops from the list.
     */
    private fun SuggestionsResponse.Suggestion.toModel(networkEid: String): SuggestionModel? {
        return when (type) {
            SuggestionsResponse.Suggestion.SuggestionType.NEWS_ITEM -> {
                SuggestionModel.NewsSuggestionModel(
                    eid = eid,
                    text = text,
                    createdAt = ZonedDateTime.parse(description)
                )
            }
            SuggestionsResponse.Suggestion.SuggestionType.GROUP -> {
                SuggestionModel.GroupSuggestionModel(
                    eid = eid,
                    text = text,
                    type = (description ?: "").getLocalizedGroupType(networkEid)
                )
            }
            SuggestionsResponse.Suggestion.SuggestionType.USER -> {
                SuggestionModel.UserSuggestionModel(
                    eid = eid,
                    text = text,
                    email = description
                )
            }
            SuggestionsResponse.Suggestion.SuggestionType.EVENT -> {
                SuggestionModel.EventSuggestionModel(
                    eid = eid,
                    text = text,
                    date = ZonedDateTime.parse(description)
                )
            }
            SuggestionsResponse.Suggestion.SuggestionType.POLL -> {
                SuggestionModel.PollSuggestionModel(
                    eid = eid,
                    text = text
                )
            }
            else -> null
        }
    }

    private fun String.getLocalizedGroupType(networkEid: String): GenericGroup? {
        // Basic types are wrapped directly, organizational ones need a localized label, and any
        // other or unparsed value yields null.
        return GroupType.parse(this)?.let { groupType ->
            when (groupType) {
                GroupType.PUBLIC, GroupType.RESTRICTED, GroupType.PRIVATE, GroupType.SECRET -> {
                    GenericGroup.Basic(groupType)
                }

                GroupType.BUSINESS_UNIT,
                GroupType.LOCAL_DEPARTMENT,
                GroupType.DEPARTMENT -> {
                    // This lookup runs once per organizational group suggestion.
                    val label = getGroupTypesUseCase.getGroupTypeName(
                        networkEid = networkEid,
                        typeApi = groupType.type
                    )
                    // A label that does not parse leaves the group type null.
                    LocalizedGroupType.parse(label)?.let { labeledType ->
                        GenericGroup.Organizational(groupType, labeledType)
                    }
                }

                else -> null
            }
        }
    }
}
