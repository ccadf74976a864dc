/*
 * Runs a join request on a main-thread coroutine scope and reports back through Listener:
 * onSuccess with the group the server returns, or onError with the failure and the group's eid.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.GroupService
import com.vallelix.module.data.model.api.response.GroupResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Joins a group (or accepts an invitation to it) and answers on the main thread.
 */
class JoinGroupUseCase @Inject constructor(
    private val groupService: GroupService
) {
    /**
     * SupervisorJob keeps one failed launch from cancelling the others. Dispatchers.Main puts both
     * listener callbacks on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Returns at once; the result arrives later through the listener.
     */
    fun joinGroup(networkEid: String?, group: GroupResponse, listener: Listener) {
        scope.launch {
            val joined = try {
                groupService.joinGroup(networkEid, group.eid)
            } catch (error: Throwable) {
                // The eid lets the caller tell which group's join failed when several are in
                // flight.
                listener.onError(error, group.eid)
                return@launch
            }
            // Hands over the server's group, not the one passed in, so changed fields from the
            // join reach the caller.
            listener.onSuccess(joined)
        }
    }

    interface Listener {
        fun onSuccess(group: GroupResponse)
        fun onError(error: Throwable, eid: String)
    }
}
