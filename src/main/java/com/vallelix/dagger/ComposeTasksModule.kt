/*
 * Constructs the event-creation, task-mapping, task-composing, tab-count and sort-and-filter
 * objects by hand, passing each one what Dagger resolves from its parameters. IDBHandler and
 * FeatureToggleRepositoryCo arrive through StorageModule's bindings. Nothing returned here is
 * scoped, so each injection point builds a new object.
 */
package com.vallelix.dagger

import com.vallelix.api.webservice.EventService
import com.vallelix.api.webservice.MessageService
import com.vallelix.api.webservice.TaskService
import com.vallelix.feature.tasks.compose.ComposeTaskRepository
import com.vallelix.feature.tasks.data.TaskUiMapper
import com.vallelix.feature.tasks.home.TasksTabCountRepository
import com.vallelix.feature.tasks.sorting.TaskSortAndFilterRepository
import com.vallelix.feature.tasks.usecase.ComposeTaskUseCase
import com.vallelix.feature.tasks.usecase.FetchAndStoreTasksUseCase
import com.vallelix.feature.tasks.usecase.LoadTasksTabCountUseCase
import com.vallelix.feature.tasks.usecase.ObserveTaskSortAndFilterUseCase
import com.vallelix.feature.tasks.usecase.SaveTaskUseCase
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.SharedPreferenceRepository
import com.vallelix.storage.repository.event.ComposeEventRepository
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepositoryCo
import com.vallelix.storage.repository.message.MessageDetailEmbedProvider
import com.vallelix.ui.models.mappers.CommonMappers
import com.vallelix.usecase.CreateEventUsecase
import com.vallelix.usecase.GetMessageContainerIdsUseCase
import com.vallelix.usecase.StringProvider
import com.vallelix.usecase.uploader.CloneAttachmentUseCase
import com.vallelix.util.DateUtil
import com.vallelix.util.SharedStorageUtils
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * The classes of the event and news composers and of the tasks screens that have no
 * @Inject constructor. Everything else there is @Inject-constructed; the services come from
 * NetworkModule.
 */
@Module
@InstallIn(SingletonComponent::class)
object ComposeTasksModule {

    /**
     * Seven dependencies passed in the constructor's order. It receives both EventService and
     * MessageService, plus GetMessageContainerIdsUseCase and MessageDetailEmbedProvider, the same
     * types that SendMessageUseCase in StorageModule receives.
     */
    @Provides
    fun provideCreateEventUsecase(
        eventService: EventService,
        composeEventRepository: ComposeEventRepository,
        featureToggleRepositoryCo: FeatureToggleRepositoryCo,
        getMessageContainerIdsUseCase: GetMessageContainerIdsUseCase,
        messageService: MessageService,
        messageEmbedProvider: MessageDetailEmbedProvider,
        dbHandler: IDBHandler,
    ): CreateEventUsecase = CreateEventUsecase(
        eventService,
        composeEventRepository,
        featureToggleRepositoryCo,
        getMessageContainerIdsUseCase,
        messageService,
        messageEmbedProvider,
        dbHandler,
    )

    /**
     * Takes CommonMappers, the same type the timeline and edit-history mappers in MappersModule
     * receive. Whether they share one instance depends on CommonMappers' own scope.
     */
    @Provides
    fun provideTaskUiMapper(
        stringProvider: StringProvider,
        dateUtil: DateUtil,
        commonMappers: CommonMappers,
    ): TaskUiMapper = TaskUiMapper(stringProvider, dateUtil, commonMappers)

    /**
     * Depends on SaveTaskUseCase and TasksTabCountRepository, so building it builds those too.
     * Every parameter has a distinct type, so a swapped argument fails to compile rather than
     * running wrong.
     */
    @Provides
    fun provideComposeTaskUseCase(
        taskService: TaskService,
        dbHandler: IDBHandler,
        sharedStorageUtils: SharedStorageUtils,
        saveTaskUseCase: SaveTaskUseCase,
        tasksTabCountRepository: TasksTabCountRepository,
        composeTaskRepository: ComposeTaskRepository,
        cloneAttachmentUseCase: CloneAttachmentUseCase,
    ): ComposeTaskUseCase = ComposeTaskUseCase(
        taskService,
        dbHandler,
        sharedStorageUtils,
        saveTaskUseCase,
        tasksTabCountRepository,
        composeTaskRepository,
        cloneAttachmentUseCase,
    )

    /**
     * A new instance per injection, so any state it keeps in fields is not shared between the
     * places that inject it.
     */
    @Provides
    fun provideLoadTasksTabCountUseCase(
        sharedPreferenceRepository: SharedPreferenceRepository,
        fetchAndStoreTasksUseCase: FetchAndStoreTasksUseCase,
    ): LoadTasksTabCountUseCase = LoadTasksTabCountUseCase(sharedPreferenceRepository, fetchAndStoreTasksUseCase)

    /**
     * Gets the coroutine FeatureToggleRepositoryCo, bound in StorageModule to
     * FeatureToggleRepositoryCoImpl, next to TaskSortAndFilterRepository.
     */
    @Provides
    fun provideObserveTaskSortAndFilterUseCase(
        taskSortAndFilterRepository: TaskSortAndFilterRepository,
        featureToggleRepositoryCo: FeatureToggleRepositoryCo,
    ): ObserveTaskSortAndFilterUseCase =
        ObserveTaskSortAndFilterUseCase(taskSortAndFilterRepository, featureToggleRepositoryCo)
}
