/*
 * Sends the read mark for all alerts of a network without the caller waiting. Each call launches
 * on the main dispatcher in this instance's scope, and failures go only to the logger.
 */
package com.vallelix.feature.alerts.usecase

import com.vallelix.api.webservice.AlertService
import com.vallelix.util.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Marks all alerts of a network read on the server; fire and forget.
 */
class MarkAlertsReadUseCase @Inject constructor(
    private val alertService: AlertService,
    private val logger: Logger
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * A null network eid is passed to the service as it is.
     */
    fun markAlertsRead(networkEid: String?) {
        scope.launch {
            try {
                alertService.markAlertsRead(networkEid)
            } catch (error: Throwable) {
                logger.report("Marking alerts read failed: networkEid=$networkEid, error=$error")
            }
        }
    }
}
