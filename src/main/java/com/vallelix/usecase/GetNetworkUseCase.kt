package com.vallelix.usecase

import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.storage.IDBHandler
import javax.inject.Inject

/**
 * A stored network by its eid.
 */
class GetNetworkUseCase @Inject constructor(
    private val dbHandler: IDBHandler
) {

    /** Null when the network is not stored. */
    fun getNetwork(networkEid: String): NetworkResponse? = dbHandler.getNetwork(networkEid)
}
