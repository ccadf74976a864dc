/*
 * Maps each active network from NetworkRepositoryCo to a FeatureToggleModel; the blocking getter
 * waits for just the first one.
 */
package com.vallelix.storage.repository.featuretoggle

import com.vallelix.storage.repository.network.NetworkRepositoryCo
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

/**
 * Combines the features of the active network with [localToggles]. A network without features
 * gives the default toggles.
 */
@Singleton
class FeatureToggleRepositoryCoImpl @Inject constructor(
    private val networkRepositoryCo: NetworkRepositoryCo
) : FeatureToggleRepositoryCo {

    /**
     * Built with its defaults, so both local toggles stay off in every combination.
     */
    private val localToggles = LocalFeatureToggleModel()

    /**
     * Null features yield a default FeatureToggleModel, and localToggles is then not consulted.
     */
    override fun getCombinedTogglesFlow(): Flow<FeatureToggleModel> =
        networkRepositoryCo.activeNetworkFlow.map { network ->
            network.features?.let { FeatureToggleModel.getCombinedToggles(it, localToggles) } ?: FeatureToggleModel()
        }

    /**
     * Blocks the calling thread until the flow first emits; first() then cancels the collection.
     */
    override fun getCombinedTogglesBlocking(): FeatureToggleModel = runBlocking { getCombinedTogglesFlow().first() }
}
