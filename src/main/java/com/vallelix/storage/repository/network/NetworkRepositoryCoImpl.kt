package com.vallelix.storage.repository.network

import android.content.SharedPreferences
import com.vallelix.api.webservice.NetworkService
import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.SharedPreferenceRepository
import com.vallelix.storage.repository.SharedPreferenceRepository.Companion.NETWORK_EID_KEY
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.onStart

/**
 * The active network is the one whose eid is stored in the settings under "network_eid". It is read
 * from the local store; when it is not stored yet, it is fetched from the backend and stored first.
 * Nothing is emitted while no network eid is set.
 */
@Singleton
class NetworkRepositoryCoImpl @Inject constructor(
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val networkService: NetworkService,
    private val dbHandler: IDBHandler
) : NetworkRepositoryCo {

    override fun getActiveNetworkFlow(): Flow<NetworkResponse> =
        activeNetworkEidFlow()
            .filterNotNull()
            .distinctUntilChanged()
            .flatMapLatest { networkEid ->
                dbHandler.observeNetwork(networkEid)
                    .onStart {
                        if (dbHandler.getNetwork(networkEid) == null) {
                            dbHandler.addNetwork(networkService.getNetwork(networkEid))
                        }
                    }
                    .filterNotNull()
            }

    private fun activeNetworkEidFlow(): Flow<String?> = callbackFlow {
        val preferences = sharedPreferenceRepository.getSharedPreferences()
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { changed, key ->
            if (key == NETWORK_EID_KEY) trySend(changed.getString(NETWORK_EID_KEY, null))
        }
        preferences.registerOnSharedPreferenceChangeListener(listener)
        send(preferences.getString(NETWORK_EID_KEY, null))
        awaitClose { preferences.unregisterOnSharedPreferenceChangeListener(listener) }
    }
}
