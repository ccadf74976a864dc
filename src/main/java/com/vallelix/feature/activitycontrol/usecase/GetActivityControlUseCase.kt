package com.vallelix.feature.activitycontrol.usecase

import com.vallelix.api.webservice.ActivityControlService
import com.vallelix.feature.activitycontrol.LockoutRepository
import com.vallelix.module.data.model.api.response.ActivityControlResponse

internal class GetActivityControlUseCase(
    private val activityControlService: ActivityControlService,
    private val lockoutRepository: LockoutRepository
) {
    suspend fun execute(networkEid: String?, userEid: String?) {
        val userLockedOut = activityControlService.getActivityControlConditions(
            networkEid, userEid
        ).isUserLockedOut()

        // False is written too, so a user who is no longer over the limit is unlocked again.
        lockoutRepository.setDailyUsageExceed(userLockedOut)
    }

    /**
     * Any missing level of the response counts as not locked out. The limit is inclusive: duration
     * 3600 with limit 3600 locks the user out.
     */
    private fun ActivityControlResponse.isUserLockedOut() = _embedded
        ?.networkProfile
        ?.activityControl
        ?.run {
            // Only lock out the user if both values are not null, the user is not exempt and limit is reached
            durationSeconds != null && limitSeconds != null && !exempt && durationSeconds >= limitSeconds
        } ?: false
}
