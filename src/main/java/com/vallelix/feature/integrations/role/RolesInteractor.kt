/*
 * Turns Load actions into RolesResult values. Each Load first emits LoadingStarted, then reads the
 * active network's eid, fetches that network's roles and emits whatever dedupeRoles returns for
 * them. Any failure in that chain, including the network lookup, becomes LoadingError.
 */
package com.vallelix.feature.integrations.role

import com.vallelix.api.webservice.RolesService
import com.vallelix.storage.repository.network.NetworkRepositoryCo
import com.vallelix.viewmodel.rx.CoInteractor
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart

class RolesInteractor @Inject constructor(
    private val rolesService: RolesService,
    private val networkRepository: NetworkRepositoryCo
) : CoInteractor<RolesAction, RolesResult> {

    /**
     * flatMapLatest cancels a fetch still running when a new Load arrives, so only the newest load
     * reports. Because catch applies to the inner flow, an error ends that one load with
     * LoadingError while later Loads are still handled.
     */
    override fun actionProcessor(action: Flow<RolesAction>): Flow<RolesResult> =
        action.filterIsInstance<RolesAction.Load>().flatMapLatest {
            flow<RolesResult> {
                // Suspends until the active network flow yields its first value, then uses that
                // network's eid.
                val networkEid = networkRepository.getActiveNetworkFlow().first().eid
                emit(dedupeRoles(rolesService.getRoles(networkEid)))
            }
                .onStart { emit(RolesResult.LoadingStarted) }
                .catch { emit(RolesResult.LoadingError(it)) }
        }
}
