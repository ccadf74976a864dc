/*
 * Builds its classes by calling their constructors directly. None of these methods declares a
 * return type, so the bound type is whatever the constructor call yields; renaming or wrapping
 * that call changes what Dagger binds. The GroupSelectionStringProvider built here feeds the
 * GroupSelectionUiMapper built below.
 */
package com.vallelix.dagger

import com.vallelix.api.webservice.ActivityControlService
import com.vallelix.api.webservice.ChatService
import com.vallelix.controller.recipient.RecipientsStringProvider
import com.vallelix.feature.activitycontrol.LockoutRepository
import com.vallelix.feature.activitycontrol.usecase.AcceptActivityControlStatementUseCase
import com.vallelix.feature.activitycontrol.usecase.GetActivityControlUseCase
import com.vallelix.feature.conversations.usecases.StartNewConversationUseCase
import com.vallelix.feature.groupselection.util.GroupSelectionStringProvider
import com.vallelix.feature.groupselection.util.GroupSelectionUiMapper
import com.vallelix.feature.journeys.GetJourneysAvailabilityUseCase
import com.vallelix.feature.journeys.JourneysRepository
import com.vallelix.storage.repository.ChatRepository
import com.vallelix.storage.repository.PlatformAnnouncementRepository
import com.vallelix.storage.repository.UserRepository
import com.vallelix.storage.repository.network.NetworkRepositoryCo
import com.vallelix.usecase.GetUserUseCaseCo
import com.vallelix.usecase.GetUsersUseCaseCo
import com.vallelix.usecase.IconStringProvider
import com.vallelix.usecase.LoadUsersUseCase
import com.vallelix.usecase.SaveNewPlatformAnnouncementUseCase
import com.vallelix.usecase.StringProvider
import com.vallelix.viewmodel.selectusers.SelectUsersInteractor
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * The classes of the lockout, roles, journeys, platform announcement, recipients,
 * user picker, group picker and conversation thread features that have no @Inject constructor.
 */
@Module
@InstallIn(SingletonComponent::class)
internal object ViewModelsModule {

    /**
     * Both activity-control use cases take the same two types, and each call builds a separate use
     * case.
     */
    @Provides
    fun provideGetActivityControlUseCase(
        activityControlService: ActivityControlService,
        lockoutRepository: LockoutRepository
    ) = GetActivityControlUseCase(activityControlService, lockoutRepository)

    @Provides
    fun provideAcceptActivityControlStatementUseCase(
        activityControlService: ActivityControlService,
        lockoutRepository: LockoutRepository
    ) = AcceptActivityControlStatementUseCase(activityControlService, lockoutRepository)

    /**
     * The journeys availability check takes only JourneysRepository.
     */
    @Provides
    fun provideGetJourneysAvailabilityUseCase(journeysRepository: JourneysRepository) =
        GetJourneysAvailabilityUseCase(journeysRepository)

    @Provides
    fun provideSaveNewPlatformAnnouncementUseCase(platformAnnouncementRepository: PlatformAnnouncementRepository) =
        SaveNewPlatformAnnouncementUseCase(platformAnnouncementRepository)

    /**
     * Gets both LoadUsersUseCase and GetUsersUseCaseCo, plus the NetworkRepositoryCo that
     * StorageModule binds to NetworkRepositoryCoImpl.
     */
    @Provides
    fun provideSelectUsersInteractor(
        loadUsersUseCase: LoadUsersUseCase,
        getUsersUseCaseCo: GetUsersUseCaseCo,
        userRepository: UserRepository,
        stringProvider: StringProvider,
        networkRepository: NetworkRepositoryCo
    ) = SelectUsersInteractor(loadUsersUseCase, getUsersUseCaseCo, userRepository, stringProvider, networkRepository)

    @Provides
    fun provideGroupSelectionStringProvider(
        stringProvider: StringProvider,
        recipientsStringProvider: RecipientsStringProvider
    ) = GroupSelectionStringProvider(stringProvider, recipientsStringProvider)

    /**
     * Depends on provideGroupSelectionStringProvider above, so Dagger calls that method first and
     * passes its result in here.
     */
    @Provides
    fun provideGroupSelectionUiMapper(
        iconStringProvider: IconStringProvider,
        recipientsStringProvider: RecipientsStringProvider,
        groupSelectionStringProvider: GroupSelectionStringProvider
    ) = GroupSelectionUiMapper(iconStringProvider, recipientsStringProvider, groupSelectionStringProvider)

    /**
     * Gets ChatService from NetworkModule, together with ChatRepository, UserRepository and
     * GetUserUseCaseCo.
     */
    @Provides
    fun provideStartNewConversationUseCase(
        chatService: ChatService,
        chatRepository: ChatRepository,
        userRepository: UserRepository,
        getUserUseCaseCo: GetUserUseCaseCo
    ) = StartNewConversationUseCase(chatService, chatRepository, userRepository, getUserUseCaseCo)
}
