/*
 * Runs a leave request on a main-thread coroutine scope and reports back through Listener:
 * onSuccess with the group that was passed in, or onError with the failure and the group's eid.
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
 * Leaves a group (or declines an invitation to it) and answers on the main thread.
 */
class LeaveGroupUseCase @Inject constructor(
    private val groupService: GroupService
) {
    /**
     * With SupervisorJob, one failed leave does not cancel the rest. With Dispatchers.Main,
     * callbacks run on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Returns at once; the result arrives later through the listener.
     */
    fun leaveGroup(networkEid: String?, group: GroupResponse, listener: Listener) {
        scope.launch {
            try {
                groupService.leaveGroup(networkEid, group.eid)
            } catch (error: Throwable) {
                // The eid lets the caller match the failure to its group.
                listener.onError(error, group.eid)
                return@launch
            }
            // The service result is not used, so the caller gets back the group it passed in.
            listener.onSuccess(group)
        }
    }

    interface Listener {
        fun onSuccess(group: GroupResponse)
        fun onError(error: Throwable, eid: String)
    }
}
