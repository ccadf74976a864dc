/*
 * Builds the UI mappers, the two message-option use cases and the link-to-navigation parser by
 * calling their constructors with what Dagger resolves from each method's parameters. Nothing is
 * scoped, so each injection gets a new object. Mappers that need resources receive the application
 * Context, and GetMessageOptionsUseCase is the only one here that is handed a coroutine
 * dispatcher.
 */
package com.vallelix.dagger

import android.content.Context
import com.vallelix.feature.options.message.GetMessageOptionTypeAvailabilityUseCase
import com.vallelix.feature.options.message.GetMessageOptionsUseCase
import com.vallelix.feature.options.message.MessageOptionsRuleFactory
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepository
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepositoryCo
import com.vallelix.storage.repository.message.MessageRepository
import com.vallelix.storage.repository.message.MessageTranslationRepository
import com.vallelix.storage.repository.network.NetworkRepositoryCo
import com.vallelix.storage.repository.network.NetworkRepositoryRx
import com.vallelix.ui.models.mappers.CommonMappers
import com.vallelix.ui.models.mappers.EditHistoryUiMappers
import com.vallelix.ui.models.mappers.MoreMenuUiMappers
import com.vallelix.ui.models.mappers.ThemeMappers
import com.vallelix.ui.models.mappers.TimelineUiMessageMappers
import com.vallelix.usecase.GetNetworkUseCase
import com.vallelix.usecase.ParseUrlForNavigationUseCase
import com.vallelix.usecase.StringProvider
import com.vallelix.util.DateUtil
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineDispatcher

/**
 * The mappers, message options and link parsing, whose classes have plain constructors.
 */
@Module
@InstallIn(SingletonComponent::class)
object MappersModule {

    /**
     * Both the Context and StringProvider reach the mapper. The Context is the application's, so
     * the mapper holds no Activity reference.
     */
    @Provides
    fun provideTimelineUiMessageMappers(
        @ApplicationContext context: Context,
        stringProvider: StringProvider,
        commonMappers: CommonMappers,
        dateUtil: DateUtil
    ): TimelineUiMessageMappers = TimelineUiMessageMappers(context, stringProvider, commonMappers, dateUtil)

    @Provides
    fun provideEditHistoryUiMappers(
        @ApplicationContext context: Context,
        commonMappers: CommonMappers
    ): EditHistoryUiMappers = EditHistoryUiMappers(context, commonMappers)

    @Provides
    fun provideMoreMenuUiMappers(stringProvider: StringProvider): MoreMenuUiMappers =
        MoreMenuUiMappers(stringProvider)

    /**
     * Needs nothing, so Dagger calls it with no arguments each time ThemeMappers is injected.
     */
    @Provides
    fun provideThemeMappers(): ThemeMappers = ThemeMappers()

    /**
     * Shares the MessageOptionsRuleFactory type with GetMessageOptionsUseCase below. Each of them
     * receives its own factory unless that class is scoped.
     */
    @Provides
    fun provideGetMessageOptionTypeAvailabilityUseCase(
        messageOptionsRuleFactory: MessageOptionsRuleFactory
    ): GetMessageOptionTypeAvailabilityUseCase = GetMessageOptionTypeAvailabilityUseCase(messageOptionsRuleFactory)

    @Provides
    fun provideGetMessageOptionsUseCase(
        @IoDispatcher ioDispatcher: CoroutineDispatcher,
        messageRepository: MessageRepository,
        translationRepository: MessageTranslationRepository,
        getNetworkUseCase: GetNetworkUseCase,
        messageOptionsRuleFactory: MessageOptionsRuleFactory,
        featureToggleRepositoryCo: FeatureToggleRepositoryCo
    ): GetMessageOptionsUseCase = GetMessageOptionsUseCase(
        ioDispatcher,
        messageRepository,
        translationRepository,
        getNetworkUseCase,
        messageOptionsRuleFactory,
        featureToggleRepositoryCo
    )

    /**
     * Receives both the Rx and the coroutine forms of the network and feature-toggle repositories.
     * The coroutine forms are bound in StorageModule to their Impl classes.
     */
    @Provides
    fun provideParseUrlForNavigationUseCase(
        networkRepositoryRx: NetworkRepositoryRx,
        featureToggleRepository: FeatureToggleRepository,
        networkRepositoryCo: NetworkRepositoryCo,
        featureToggleRepositoryCo: FeatureToggleRepositoryCo
    ): ParseUrlForNavigationUseCase = ParseUrlForNavigationUseCase(
        networkRepositoryRx,
        featureToggleRepository,
        networkRepositoryCo,
        featureToggleRepositoryCo
    )
}
