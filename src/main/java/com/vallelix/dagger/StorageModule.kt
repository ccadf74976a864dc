/*
 * Binds three interfaces to their implementations and builds the message, poll, group-notification
 * and tag use cases by hand. @Binds methods must stay abstract, so the module is an abstract
 * class; the @Provides methods, which need bodies, live in its companion object, which Dagger
 * treats as static. Every use case here takes a service from NetworkModule, and none is scoped, so
 * each injection point gets its own instance.
 */
package com.vallelix.dagger

import com.vallelix.api.webservice.GroupService
import com.vallelix.api.webservice.MessageService
import com.vallelix.api.webservice.PollService
import com.vallelix.api.webservice.TagService
import com.vallelix.api.webservice.VallelixServiceCo
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.InMemoryDBHandler
import com.vallelix.storage.repository.ChatRepository
import com.vallelix.storage.repository.ComposeRepository
import com.vallelix.storage.repository.GroupRepository
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepositoryCo
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepositoryCoImpl
import com.vallelix.storage.repository.message.MessageDetailEmbedProvider
import com.vallelix.storage.repository.network.NetworkRepositoryCo
import com.vallelix.storage.repository.network.NetworkRepositoryCoImpl
import com.vallelix.storage.repository.poll.AnswersRepository
import com.vallelix.storage.repository.poll.ComposePollRepository
import com.vallelix.usecase.AcknowledgeNewsReadUseCase
import com.vallelix.usecase.AllowCommentsForMessageUseCase
import com.vallelix.usecase.AllowReactionsForMessageUseCase
import com.vallelix.usecase.ConfigureGroupNotificationsUseCase
import com.vallelix.usecase.CreatePollUseCase
import com.vallelix.usecase.DeleteMessageUseCaseRx
import com.vallelix.usecase.GetMessageContainerIdsUseCase
import com.vallelix.usecase.LoadMessageUseCase
import com.vallelix.usecase.ReactMessageUseCase
import com.vallelix.usecase.ReactivatePollUseCase
import com.vallelix.usecase.SendMessageUseCase
import com.vallelix.usecase.conversations.LoadConversationMessagesUseCase
import com.vallelix.usecase.kvi.AnalyticsWrapper
import com.vallelix.usecase.tags.FetchAndStoreTagsUseCase
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineDispatcher

/**
 * The local store, the repositories that are interfaces, and the message-action use cases (whose
 * classes have no @Inject constructor).
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class StorageModule {

    @Binds
    abstract fun bindDBHandler(dbHandler: InMemoryDBHandler): IDBHandler

    /**
     * The same rule applies: FeatureToggleRepositoryCoImpl must be injectable. This one binding
     * serves every FeatureToggleRepositoryCo parameter in these modules, from AlertsModule to
     * MappersModule.
     */
    @Binds
    abstract fun bindFeatureToggleRepositoryCo(repository: FeatureToggleRepositoryCoImpl): FeatureToggleRepositoryCo

    /**
     * Serves the NetworkRepositoryCo parameters of ParseUrlForNavigationUseCase and
     * SelectUsersInteractor.
     */
    @Binds
    abstract fun bindNetworkRepositoryCo(repository: NetworkRepositoryCoImpl): NetworkRepositoryCo

    companion object {

        /**
         * Needs LoadMessageUseCase, which Dagger constructs before this use case.
         */
        @Provides
        fun provideAcknowledgeNewsReadUseCase(
            messageService: MessageService,
            loadMessageUseCase: LoadMessageUseCase
        ): AcknowledgeNewsReadUseCase = AcknowledgeNewsReadUseCase(messageService, loadMessageUseCase)

        /**
         * Unlike the reactions variant below, this one also receives FeatureToggleRepositoryCo.
         */
        @Provides
        fun provideAllowCommentsForMessageUseCase(
            vallelixServiceCo: VallelixServiceCo,
            dbHandler: IDBHandler,
            featureToggleRepositoryCo: FeatureToggleRepositoryCo
        ): AllowCommentsForMessageUseCase =
            AllowCommentsForMessageUseCase(vallelixServiceCo, dbHandler, featureToggleRepositoryCo)

        @Provides
        fun provideAllowReactionsForMessageUseCase(
            vallelixServiceCo: VallelixServiceCo,
            dbHandler: IDBHandler
        ): AllowReactionsForMessageUseCase = AllowReactionsForMessageUseCase(vallelixServiceCo, dbHandler)

        /**
         * Takes the same two dependencies as AllowReactionsForMessageUseCase: the coroutine
         * service and the local store.
         */
        @Provides
        fun provideReactMessageUseCase(
            vallelixServiceCo: VallelixServiceCo,
            dbHandler: IDBHandler
        ): ReactMessageUseCase = ReactMessageUseCase(vallelixServiceCo, dbHandler)

        /**
         * This Rx-named delete use case takes the plain MessageService, not VallelixServiceCo.
         */
        @Provides
        fun provideDeleteMessageUseCaseRx(
            messageService: MessageService,
            dbHandler: IDBHandler
        ): DeleteMessageUseCaseRx = DeleteMessageUseCaseRx(messageService, dbHandler)

        /**
         * Nine dependencies passed in the constructor's order. The parameter is named
         * toggleRepositoryCo here, but Dagger matches it by type, so it still gets the
         * StorageModule binding. ChatRepository and LoadConversationMessagesUseCase come in as
         * well.
         */
        @Provides
        fun provideSendMessageUseCase(
            composeRepository: ComposeRepository,
            messageService: MessageService,
            messageEmbedProvider: MessageDetailEmbedProvider,
            dbHandler: IDBHandler,
            getMessageContainerIdsUseCase: GetMessageContainerIdsUseCase,
            analyticsWrapper: AnalyticsWrapper,
            toggleRepositoryCo: FeatureToggleRepositoryCo,
            chatRepository: ChatRepository,
            loadConversationMessagesUseCase: LoadConversationMessagesUseCase
        ): SendMessageUseCase = SendMessageUseCase(
            composeRepository,
            messageService,
            messageEmbedProvider,
            dbHandler,
            getMessageContainerIdsUseCase,
            analyticsWrapper,
            toggleRepositoryCo,
            chatRepository,
            loadConversationMessagesUseCase
        )

        /**
         * Some parameter names differ from their types, such as pollRepository and
         * getMessageContainerIds. Dagger ignores names and fills each slot by type.
         */
        @Provides
        fun provideCreatePollUseCase(
            pollService: PollService,
            pollRepository: ComposePollRepository,
            dbHandler: IDBHandler,
            getMessageContainerIds: GetMessageContainerIdsUseCase,
            featureToggleRepositoryCo: FeatureToggleRepositoryCo,
            pollAnswersRepository: AnswersRepository
        ): CreatePollUseCase = CreatePollUseCase(
            pollService,
            pollRepository,
            dbHandler,
            getMessageContainerIds,
            featureToggleRepositoryCo,
            pollAnswersRepository
        )

        /**
         * The argument order starts with dbHandler, matching this constructor rather than the
         * service-first order of its neighbours.
         */
        @Provides
        fun provideReactivatePollUseCase(
            dbHandler: IDBHandler,
            pollService: PollService
        ): ReactivatePollUseCase = ReactivatePollUseCase(dbHandler, pollService)

        /**
         * GroupService, GroupRepository and the local store pass straight into the constructor.
         */
        @Provides
        fun provideConfigureGroupNotificationsUseCase(
            groupService: GroupService,
            groupRepository: GroupRepository,
            dbHandler: IDBHandler
        ): ConfigureGroupNotificationsUseCase = ConfigureGroupNotificationsUseCase(groupService, groupRepository, dbHandler)

        @Provides
        fun provideFetchAndStoreTagsUseCase(
            tagService: TagService,
            dbHandler: IDBHandler,
            @IoDispatcher ioDispatcher: CoroutineDispatcher
        ): FetchAndStoreTagsUseCase = FetchAndStoreTagsUseCase(tagService, dbHandler, ioDispatcher)
    }
}
