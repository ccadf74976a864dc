package com.vallelix.storage.repository

import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.storage.IDBHandler
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Users from the local store, as domain models; each flow emits again when the store changes.
 */
@Singleton
class UserRepository @Inject constructor(
    private val dbHandler: IDBHandler
) {

    /** The logged-in user; None while no profile user is stored. */
    fun getActiveUserFlow(): Flow<Optional<UserModel>> =
        dbHandler.observeActiveProfileUser().map { it?.toModel().toOptional() }

    fun getUserByEidFlow(eid: String): Flow<Optional<UserModel>> =
        dbHandler.observeUser(eid).map { it?.toModel().toOptional() }

    /** The users stored for a collection (e.g. a network's user list), in stored order. */
    fun getUsersByCollectionFlow(collectionEid: String): Flow<List<UserModel>> =
        dbHandler.observeUsersInCollection(collectionEid).map { users -> users.map { it.toModel() } }
}
