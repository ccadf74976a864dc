/*
 * Holds two process-wide flags as StateFlows that both start false: whether the activity statement
 * was accepted and whether daily usage was exceeded. The setters are the only writers, and
 * observers get read-only views.
 */
package com.vallelix.feature.activitycontrol

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Keeps the user's activity-control flags for the app's lifetime.
 */
@Singleton
class LockoutRepository @Inject constructor() {

    private val activityStatementAccepted = MutableStateFlow(false)
    private val dailyUsageExceed = MutableStateFlow(false)

    /**
     * A StateFlow does not emit a value equal to its current one, so setting the same flag twice
     * notifies observers once.
     */
    val activityStatementAcceptedFlow: StateFlow<Boolean> = activityStatementAccepted
    val dailyUsageExceedFlow: StateFlow<Boolean> = dailyUsageExceed

    fun setActivityStatementAccepted(accepted: Boolean) {
        activityStatementAccepted.value = accepted
    }

    fun setDailyUsageExceed(exceeded: Boolean) {
        dailyUsageExceed.value = exceeded
    }
}
