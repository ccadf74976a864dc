/*
 * Serves stored users as flows, delegating fetching to BaseUsersUseCase.fetchAndStore.
 * Collection-based params only read the stored collection, which LoadUsersUseCase fills page by
 * page. Eid-based params first fetch the users not yet stored and then follow each user's stored
 * record.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.UserService
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.UserRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf

/**
 * Emits the users that [Params] describe, as stored, and again when they change. Users asked for by
 * eid that are not stored yet are fetched first.
 */
class GetUsersUseCaseCo @Inject constructor(
    userService: UserService,
    private val dbHandler: IDBHandler,
    private val userRepository: UserRepository
) : BaseUsersUseCase(userService, dbHandler) {

    /**
     * For Network and TaskAuthors params nothing is fetched here; the flow shows whatever the
     * collection for that network and query holds.
     */
    fun execute(params: Params): Flow<List<UserModel>> = when (params) {
        is Params.Network -> userRepository.getUsersByCollectionFlow(params.collectionEid)
        is Params.TaskAuthors -> userRepository.getUsersByCollectionFlow(params.collectionEid)
        is Params.MultipleUsers -> flow {
            // Checks the store one eid at a time, so a user fetched earlier is not asked for
            // again.
            val missing = params.userEids.filter { dbHandler.getUser(it) == null }
            // Only the missing eids are requested, for example 1 out of 3. A failing request ends
            // this flow with the error before anything is emitted.
            if (missing.isNotEmpty()) fetchAndStore(params.copy(userEids = missing))
            // One flow per requested eid, in the given order, so the combined list keeps that
            // order.
            val userFlows = params.userEids.map { eid -> userRepository.getUserByEidFlow(eid) }
            // combine emits only after every user flow has emitted once, and drops users that
            // resolve to null. An empty eid list is turned into a single empty list, because
            // combining no flows gives no list at all.
            emitAll(
                if (userFlows.isEmpty()) flowOf(emptyList())
                else combine(userFlows) { users -> users.mapNotNull { it.toNullable() } }
            )
        }
    }
}
