package com.vallelix.feature.alerts.usecase

import com.vallelix.api.webservice.AlertService
import com.vallelix.module.data.model.api.response.AlertResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Loads one page of alerts and answers on the main thread.
 */
class GetAlertsUseCase @Inject constructor(
    private val alertService: AlertService
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * The page after [lastAlert] (from the newest alert when it is null), at most [limit] alerts.
     * The list handed to the listener is a fresh mutable list; a page shorter than [limit] ends
     * the list.
     */
    fun getAlerts(networkEid: String?, lastAlert: AlertResponse?, limit: Int, listener: Listener) {
        scope.launch {
            val alerts = try {
                alertService.getAlerts(networkEid, lastAlert?.eid, limit)
            } catch (error: Throwable) {
                listener.onFailure(error)
                return@launch
            }
            listener.onSuccess(ArrayList(alerts), alerts.size < limit)
        }
    }

    interface Listener {
        fun onSuccess(alerts: MutableList<AlertResponse>, isListComplete: Boolean)
        fun onFailure(error: Throwable)
    }
}
