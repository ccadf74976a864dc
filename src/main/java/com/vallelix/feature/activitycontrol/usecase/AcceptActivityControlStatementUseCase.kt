/*
 * Accepts the activity control statement on the server, then records the acceptance locally.
 */
package com.vallelix.feature.activitycontrol.usecase

import com.vallelix.api.webservice.ActivityControlService
import com.vallelix.feature.activitycontrol.LockoutRepository

internal class AcceptActivityControlStatementUseCase(
    private val activityControlService: ActivityControlService,
    private val lockoutRepository: LockoutRepository
) {
    suspend fun execute(networkEid: String?, userEid: String?) {
        activityControlService.acceptActivityControlStatement(networkEid, userEid)
        // This runs only after the service call returns, so if the call throws the stored flag
        // stays unchanged.
        lockoutRepository.setActivityStatementAccepted(true)
    }
}
