/*
 * Reports whether any journeys with a given status exist. It first asks the repository to fetch
 * from offset 0 in ascending order, then returns the repository's flow for that status, mapped to
 * a non-empty check.
 */
package com.vallelix.feature.journeys

import com.vallelix.module.data.model.domain.JourneyStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetJourneysAvailabilityUseCase(
    private val journeysRepository: JourneysRepository
) {
    suspend fun getAvailabilityFlow(
        status: JourneyStatus = JourneyStatus.TO_COMPLETE
    ): Flow<Boolean> {
        // The fetch is awaited before the flow is built, so an exception here propagates to the
        // caller.
        journeysRepository.fetchJourneys(
            offset = 0,
            status = status,
            order = JourneysRepository.Order.ASCENDING
        )
        return journeysRepository
            .getJourneysFlow(status, JourneysRepository.Order.ASCENDING)
            .map { it.isNotEmpty() }
    }
}
