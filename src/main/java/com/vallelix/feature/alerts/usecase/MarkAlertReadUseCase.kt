/*
 * Sends the read mark for one alert without the caller waiting. Each call launches on the main
 * dispatcher in this instance's scope, and failures go only to the logger.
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
 * Marks one alert read on the server; fire and forget.
 */
class MarkAlertReadUseCase @Inject constructor(
    private val alertService: AlertService,
    private val logger: Logger
) {
    /**
     * The SupervisorJob keeps one failed launch from cancelling later ones.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun markAlertRead(networkEid: String?, alertEid: String) {
        scope.launch {
            try {
                alertService.markAlertRead(networkEid, alertEid)
            } catch (error: Throwable) {
                logger.report("Marking alert read failed: alertEid=$alertEid, error=$error")
            }
        }
    }
}
