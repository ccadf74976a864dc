/*
 * Records the user's tracking consent choice. The accept or decline server call runs first, chosen
 * by the flag. The stored active profile user then gets the matching tracking behaviour. Finally
 * the tracking entry from the server reply is saved.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.TrackingService
import com.vallelix.module.data.model.api.response.EndUserMetaDataResponse
import com.vallelix.module.data.model.api.response.TrackingResponse
import com.vallelix.module.data.model.api.response.UserResponse
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.TrackingRepository

class AcceptConsentForTrackingUseCase(
    private val trackingService: TrackingService,
    private val trackingRepository: TrackingRepository,
    private val dbHandler: IDBHandler,
) {
    suspend fun execute(location: String, accepted: Boolean) {
        val trackingResponse =
            if (accepted) {
                trackingService.acceptTrackingCo(location)
            } else {
                trackingService.declineTrackingCo(location)
            }

        // This is skipped when there is no active profile user. A thrown service call above stops
        // both this update and the save below.
        dbHandler
            .getActiveProfileUser()
            ?.copy(
                trackingBehaviour = if (accepted) UserResponse.TrackingBehaviour.ACCEPTED else UserResponse.TrackingBehaviour.DECLINED,
            )?.let { user ->
                dbHandler.replaceUser(user, true)
            }

        trackingRepository.saveTrackingEntry(trackingResponse.data?.trackingInfo?.mixpanel)
    }
}
