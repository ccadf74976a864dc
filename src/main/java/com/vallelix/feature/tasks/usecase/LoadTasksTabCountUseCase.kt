/*
 * Fetches the counts for both task tabs using the network_eid value stored in shared preferences.
 * execute puts that value in a state flow and keeps a change listener registered only while the
 * flow is collected. It takes the first emitted value and, when that is not null, runs both count
 * fetches at once and waits for them.
 */
package com.vallelix.feature.tasks.usecase

import android.content.SharedPreferences
import com.vallelix.storage.repository.SharedPreferenceRepository
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

class LoadTasksTabCountUseCase(
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val fetchAndStoreTasksUseCase: FetchAndStoreTasksUseCase,
) {
    suspend fun execute() {
        // A StateFlow emits its current value as soon as it is collected, so firstOrNull below
        // returns this initial read, which may be null.
        val networkEidFlow = MutableStateFlow(
            sharedPreferenceRepository.getSharedPreferences().getString("network_eid", null)
        )

        val sharedPreferenceListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if ("network_eid" == key) {
                try {
                    networkEidFlow.value =
                        sharedPreferenceRepository.getSharedPreferences().getString("network_eid", null)
                } catch (e: Exception) {
                    networkEidFlow.value = null
                }
            }
        }

        // onCompletion runs after firstOrNull cancels collection, so the listener registered in
        // onStart is removed again.
        networkEidFlow.onCompletion {
            sharedPreferenceRepository.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(sharedPreferenceListener)
        }
            .onStart {
                sharedPreferenceRepository.getSharedPreferences().registerOnSharedPreferenceChangeListener(sharedPreferenceListener)
            }
            .firstOrNull()
            ?.let { networkEid ->
                coroutineScope {
                    // Both fetches run in parallel inside coroutineScope, so execute returns only
                    // after both finish. A failure in one cancels the other and is rethrown.
                    listOf(
                        async { fetchAndStoreTasksUseCase.fetchMyTasksCount(networkEid) },
                        async { fetchAndStoreTasksUseCase.fetchOtherTasksCount(networkEid) },
                    ).awaitAll()
                }
            }
    }
}
