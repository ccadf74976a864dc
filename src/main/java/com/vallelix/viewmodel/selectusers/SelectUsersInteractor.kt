/*
 * Turns a stream of user-picker actions into results: a live filtered user list, paged loading,
 * and a set of selected users. The selection lives in selectedUsers, which the preselect, toggle
 * and clear flows replace under a lock, each following the write with a tryEmit on
 * selectedIdsTrigger; subscribeToDataFlow maps that trigger back to the current set, so every list
 * result carries the latest selection. currentPage is reset when a data subscription starts and
 * advanced by each page load, so SubscribeToData should come before LoadNextPage for offsets to
 * begin at zero.
 */
package com.vallelix.viewmodel.selectusers

import com.vallelix.extensions.filterSome
import com.vallelix.extensions.toTypedFlow
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.storage.repository.UserRepository
import com.vallelix.storage.repository.network.NetworkRepositoryCo
import com.vallelix.usecase.BaseUsersUseCase
import com.vallelix.usecase.GetUsersUseCaseCo
import com.vallelix.usecase.LoadUsersUseCase
import com.vallelix.usecase.StringProvider
import com.vallelix.util.combineLatestWithPair
import com.vallelix.util.combineLatestWithTriple
import com.vallelix.viewmodel.rx.CoInteractor
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.transformLatest

class SelectUsersInteractor(
    private val loadUsersUseCase: LoadUsersUseCase,
    private val getUsersUseCaseCo: GetUsersUseCaseCo,
    private val usersRepository: UserRepository,
    private val stringProvider: StringProvider,
    private val networkRepository: NetworkRepositoryCo
) : CoInteractor<SelectUsersAction, SelectUsersResult> {

    /**
     * Page counter; getAndIncrement returns the old value, so the first load after a reset uses
     * offset 0, the next DEFAULT_COUNT, then 2 * DEFAULT_COUNT.
     */
    private val currentPage = AtomicInteger(0)

    /**
     * Writers always assign a new set instead of mutating it, and reads outside the lock (the
     * trigger map, the empty check when clearing) rely on the volatile reference to see the latest
     * one.
     */
    @Volatile
    private var selectedUsers: Set<UserModel> = setOf()

    // Start with MutableSharedFlow to allow emitting updates to selected users
    private val selectedIdsTrigger = MutableSharedFlow<Unit>(
        replay = 1,
        extraBufferCapacity = 64
    ).apply {
        // With replay 1 and this first value, a new subscriber gets the current selection at once,
        // so the combined list in subscribeToDataFlow can emit before any toggle happens.
        tryEmit(Unit) // Initial emission
    }

    /**
     * Each action type has its own flatMapLatest, so a new action of one type cancels that type's
     * running flow; toggles run one after another instead, so that none is lost. Actions of
     * different types still run at the same time.
     */
    override fun actionProcessor(action: Flow<SelectUsersAction>): Flow<SelectUsersResult> =
        merge(
            action.filterIsInstance<SelectUsersAction.PreselectUsers>()
                .flatMapLatest(this::preselectUsersFlow),
            action.filterIsInstance<SelectUsersAction.SubscribeToData>()
                .flatMapLatest(::subscribeToDataFlow),
            action.filterIsInstance<SelectUsersAction.LoadNextPage>()
                .flatMapLatest(::loadNextPageFlow),
            action.filterIsInstance<SelectUsersAction.ToggleSelection>()
                .flatMapConcat(::toggleSelectionFlow),
            action.filterIsInstance<SelectUsersAction.ClearEntireSelection>()
                .flatMapLatest(::clearEntireSelectionFlow)
        )

    /**
     * An empty preSelectedEids list yields no result at all; otherwise the first active network is
     * used to fetch those users, and every batch the use case emits is added to the selection.
     */
    private fun preselectUsersFlow(data: SelectUsersAction.PreselectUsers): Flow<SelectUsersResult> = flowOf(data)
        .filter { it.preSelectedEids.isNotEmpty() }
        .flatMapLatest {
            networkRepository.getActiveNetworkFlow()
                .take(1)
                .flatMapLatest { network ->
                    getUsersUseCaseCo.execute(BaseUsersUseCase.Params.MultipleUsers(network.eid, it.preSelectedEids))
                        .map { users ->
                            synchronized(this) {
                                // Adding to a Set collapses users already selected, so repeated
                                // preselection does not duplicate entries.
                                selectedUsers = selectedUsers.toMutableSet().apply { addAll(users) }
                            }
                            selectedIdsTrigger.tryEmit(Unit)
                        }
                }
        }
        .toTypedFlow()
        .catch<SelectUsersResult> { emit(SelectUsersResult.Error(it)) }

    /**
     * Only the first active user is read; if the toggled eid is that user, the user is taken from
     * the active-user flow, otherwise looked up by eid, and only its first value is used.
     */
    private fun toggleSelectionFlow(data: SelectUsersAction.ToggleSelection): Flow<SelectUsersResult> =
        usersRepository.getActiveUserFlow().filterSome().take(1)
            .flatMapLatest { userModel ->
                val userFlow = if (userModel.eid == data.userEid)
                    usersRepository.getActiveUserFlow()
                else
                    usersRepository.getUserByEidFlow(data.userEid)
                userFlow
                    .filterSome()
                    .take(1)
                    .map { user ->
                        synchronized(this) {
                            selectedUsers = selectedUsers.toMutableSet().also {
                                // Deselecting removes every entry with the matching eid, so it
                                // works even if the stored model differs in other fields from the
                                // one just loaded.
                                if (data.shouldSelect) it += user else it.removeAll { selected -> selected.eid == data.userEid }
                            }
                        }
                        selectedIdsTrigger.tryEmit(Unit)

                        delay(100)
                        // A deselection emits no result; the list still updates through the
                        // trigger fired above.
                        if (data.shouldSelect)
                            SelectUsersResult.SelectionChanged
                        else
                            null
                    }
                    .filterNotNull()
            }

    private fun clearEntireSelectionFlow(data: SelectUsersAction.ClearEntireSelection): Flow<SelectUsersResult> = flow {
        // Clearing an empty selection neither fires the trigger nor emits SelectionChanged.
        if (selectedUsers.isEmpty()) return@flow

        synchronized(this@SelectUsersInteractor) { selectedUsers = emptySet() }
        selectedIdsTrigger.tryEmit(Unit)
        delay(100)

        emit(SelectUsersResult.SelectionChanged)
    }

    /**
     * The counter resets when collection starts, before the network arrives; take(1) fixes that
     * network for the whole subscription, so later network changes do not reload the list.
     */
    private fun subscribeToDataFlow(data: SelectUsersAction.SubscribeToData): Flow<SelectUsersResult> =
        networkRepository.getActiveNetworkFlow()
            .onStart { currentPage.set(0) }
            .take(1)
            .transformLatest { network ->
                val baseFlow = usersRepository.getUsersByCollectionFlow(BaseUsersUseCase.Params.Network(network.eid, data.search).collectionEid)
                    .map { users -> users.filterNot { data.filteredEids.contains(it.eid) } }
                    .combineLatestWithTriple(
                        selectedIdsTrigger.map { selectedUsers },
                        usersRepository.getActiveUserFlow()
                            .filterSome()
                    )

                val flow = baseFlow.map { (users, selectedUsers, userModel) ->
                    val updatedUsers = when {
                        // excludeCurrentUser wins when both flags are set.
                        data.excludeCurrentUser -> users.filter { it.eid != userModel.eid }
                        data.insertCurrentUser -> {

                            val usersToReturn = users.toMutableList()

                            // The search is trimmed and matched case-insensitively, e.g. " ann"
                            // matches "Joanna Smith"; a match puts the user first, with meString
                            // in parentheses after the name.
                            if (data.search.isNullOrBlank() || isSearchMatchesUser(userModel, data.search)) {
                                usersToReturn.add(
                                    0,
                                    userModel.copy(
                                        name = userModel.name.copy(
                                            fullName = "${userModel.name.fullName} (${stringProvider.meString})"
                                        )
                                    )
                                )
                            }
                            usersToReturn
                        }
                        else -> users
                    }
                    SelectUsersResult.UsersUpdated(updatedUsers, selectedUsers)
                }

                emitAll(flow)
            }

    /**
     * Takes one pair of active user and network, then emits LoadingStarted, one HasMoreChanged per
     * use-case value, and LoadingFinished.
     */
    private fun loadNextPageFlow(data: SelectUsersAction.LoadNextPage) =
        usersRepository.getActiveUserFlow().filterSome()
            .combineLatestWithPair(networkRepository.getActiveNetworkFlow())
            .take(1)
            .transformLatest { (user, network) ->
                val params = if (data.taskAuthorsInfo == null) {
                    // Plain network paging; e.g. the third load after a reset asks for
                    // DEFAULT_COUNT users at offset 2 * DEFAULT_COUNT.
                    BaseUsersUseCase.Params.Network(
                        network.eid,
                        data.search,
                        currentPage.getAndIncrement() * BaseUsersUseCase.DEFAULT_COUNT,
                        BaseUsersUseCase.DEFAULT_COUNT
                    )
                } else {
                    getTaskAuthorsParams(data, user, network.eid)
                }
                val flow = loadUsersUseCase.execute(params)
                    .map { SelectUsersResult.HasMoreChanged(it) }
                    .onStart { emit(SelectUsersResult.LoadingStarted) }
                    .catch { }
                    .onCompletion {
                        // Because the empty catch comes first, a failed load still reaches here as
                        // a normal completion, so LoadingFinished is emitted and the error
                        // produces no result.
                        emit(SelectUsersResult.LoadingFinished)
                    }
                emitAll(flow)
            }

    /**
     * Called only when taskAuthorsInfo is non-null, so exactly one of mentionedEid and authorEid
     * is set: author for my tasks, mention otherwise. It advances the same counter as plain
     * paging.
     */
    private fun getTaskAuthorsParams(data: SelectUsersAction.LoadNextPage, user: UserModel, currentNetworkEid: String) =
        BaseUsersUseCase.Params.TaskAuthors(
            networkEid = currentNetworkEid,
            query = data.search,
            offset = currentPage.getAndIncrement() * BaseUsersUseCase.DEFAULT_COUNT,
            mentionedEid = if (data.taskAuthorsInfo?.isMyTasks == false) user.eid else null,
            authorEid = if (data.taskAuthorsInfo?.isMyTasks == true) user.eid else null,
            count = BaseUsersUseCase.DEFAULT_COUNT
        )

    /**
     * A blank search never reaches here; the caller treats it as matching.
     */
    private fun isSearchMatchesUser(
        userModel: UserModel,
        search: String
    ): Boolean = userModel.name.fullName.contains(search.trim(), ignoreCase = true)

}
