/*
 * Keeps the active network's journeys in memory, keyed by status and sort order, and serves each
 * key as a Flow. fetchJourneys loads one page from the service, stores it and returns it.
 * Collectors of getJourneysFlow see every change to the stored map. As a singleton, this cache is
 * shared by all callers.
 */
package com.vallelix.feature.journeys

import com.vallelix.api.webservice.JourneysService
import com.vallelix.module.data.model.domain.JourneyStatus
import com.vallelix.module.data.model.domain.JourneysModel
import com.vallelix.storage.repository.network.NetworkRepositoryCo
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/**
 * Journeys of the active network, fetched page by page and kept per status and order.
 */
@Singleton
class JourneysRepository @Inject constructor(
    private val journeysService: JourneysService,
    private val networkRepository: NetworkRepositoryCo
) {

    /**
     * value is the string sent to the service as the order parameter.
     */
    enum class Order(val value: String) {
        ASCENDING("asc"),
        DESCENDING("desc")
    }

    /**
     * One state flow holds every list, so each change replaces the whole map. A status and order
     * pair that was never fetched has no entry.
     */
    private val journeys = MutableStateFlow<Map<Pair<JourneyStatus, Order>, List<JourneysModel>>>(emptyMap())

    /**
     * Fetches one page; offset 0 replaces what is stored for this status and order, a later page is
     * appended to it.
     */
    suspend fun fetchJourneys(offset: Int, status: JourneyStatus, order: Order): List<JourneysModel> {
        val networkEid = networkRepository.getActiveNetworkFlow().first().eid
        // The status goes as its enum name in lower case; a constant named FOO would be sent as
        // foo.
        val page = journeysService.getJourneys(
            networkEid = networkEid,
            status = status.name.lowercase(),
            offset = offset,
            limit = PAGE_SIZE,
            order = order.value
        ).map { it.asModel() }
        // Example: offset 0 returning 20 journeys stores those 20, and offset 20 returning 5 more
        // stores 25. The offset is not compared with the stored size.
        val key = status to order
        // update retries its lambda if the map changed in between, so two concurrent fetches for
        // different keys both keep their pages.
        journeys.update { stored ->
            stored + (key to if (offset == 0) page else stored[key].orEmpty() + page)
        }
        // Returns only the fetched page, not the accumulated list.
        return page
    }

    /**
     * Emits an empty list for a key not fetched yet. Since the map is not followed by a distinct
     * filter, an update to any other key re-emits this key's unchanged list.
     */
    fun getJourneysFlow(status: JourneyStatus, order: Order): Flow<List<JourneysModel>> =
        journeys.map { it[status to order].orEmpty() }

    private companion object {
        /**
         * Every request asks for 20 journeys, so paging forward means offsets 0, 20, 40 and so on.
         */
        const val PAGE_SIZE = 20
    }
}
