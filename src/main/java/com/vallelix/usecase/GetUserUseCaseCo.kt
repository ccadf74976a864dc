/*
 * Wraps a single-user fetch in a cold Flow that stores the user before emitting it.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.UserService
import com.vallelix.module.data.model.api.response.UserResponse
import com.vallelix.storage.IDBHandler
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Fetches one user of a network from the server and stores it.
 */
class GetUserUseCaseCo @Inject constructor(
    private val userService: UserService,
    private val dbHandler: IDBHandler
) {

    /**
     * Nothing runs until the flow is collected, and each collection fetches again.
     */
    fun getUserFlow(networkEid: String, userEid: String): Flow<UserResponse> = flow {
        val user = userService.getUser(networkEid, userEid)
        // Stored before emission. If getUser throws, nothing is stored and the error reaches the
        // collector.
        dbHandler.replaceUser(user, false)
        emit(user)
    }
}
