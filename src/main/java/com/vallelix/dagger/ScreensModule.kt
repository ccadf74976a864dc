/*
 * Builds the suggestions and tracking-consent use cases from the search and tracking services and
 * their repositories. Both are unscoped, so each injection gets a new one.
 */
package com.vallelix.dagger

import com.vallelix.api.webservice.SearchService
import com.vallelix.api.webservice.TrackingService
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.TrackingRepository
import com.vallelix.storage.repository.search.SearchSuggestionsRepository
import com.vallelix.usecase.AcceptConsentForTrackingUseCase
import com.vallelix.usecase.GetGroupTypesUseCase
import com.vallelix.usecase.search.GetSuggestionsUseCase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * The use cases of the global search and privacy settings screens, which carry no @Inject
 * constructor.
 */
@Module
@InstallIn(SingletonComponent::class)
object ScreensModule {

    /**
     * Takes GetGroupTypesUseCase alongside the search service and suggestions repository, so
     * Dagger builds that use case first.
     */
    @Provides
    fun provideGetSuggestionsUseCase(
        searchService: SearchService,
        searchSuggestionsRepository: SearchSuggestionsRepository,
        getGroupTypesUseCase: GetGroupTypesUseCase,
    ): GetSuggestionsUseCase = GetSuggestionsUseCase(searchService, searchSuggestionsRepository, getGroupTypesUseCase)

    /**
     * TrackingService is NetworkModule's singleton, while IDBHandler resolves to InMemoryDBHandler
     * through StorageModule.
     */
    @Provides
    fun provideAcceptConsentForTrackingUseCase(
        trackingService: TrackingService,
        trackingRepository: TrackingRepository,
        dbHandler: IDBHandler,
    ): AcceptConsentForTrackingUseCase = AcceptConsentForTrackingUseCase(trackingService, trackingRepository, dbHandler)
}
