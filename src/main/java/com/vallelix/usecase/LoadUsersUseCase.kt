package com.vallelix.usecase

import com.vallelix.api.webservice.UserService
import com.vallelix.storage.IDBHandler
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Loads one page of users into the local store and emits whether more pages remain.
 */
class LoadUsersUseCase @Inject constructor(
    userService: UserService,
    dbHandler: IDBHandler
) : BaseUsersUseCase(userService, dbHandler) {

    fun execute(params: Params): Flow<Boolean> = flow {
        val (count, users) = fetchAndStore(params)
        emit(count != null && users.size >= count)
    }
}
