package com.vallelix.usecase

import com.vallelix.storage.IDBHandler
import javax.inject.Inject

/**
 * Reads the group types that a stored network defines.
 */
class GetGroupTypesUseCase @Inject constructor(
    private val dbHandler: IDBHandler,
) {
    /**
     * The network's name for the group type [typeApi] (e.g. "business_unit"), or null when the
     * network or the type is not known.
     */
    fun getGroupTypeName(networkEid: String, typeApi: String): String? =
        dbHandler.getNetwork(networkEid)
            ?.groupTypes
            ?.firstOrNull { it.type == typeApi }
            ?.name
}
