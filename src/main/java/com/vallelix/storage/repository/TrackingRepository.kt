package com.vallelix.storage.repository

import com.vallelix.module.data.model.api.response.TrackingResponse
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The tracking entry that the backend gave with the user's last tracking choice, kept in memory.
 */
@Singleton
class TrackingRepository @Inject constructor() {

    @Volatile
    private var trackingEntry: TrackingResponse.MixpanelEntry? = null

    /** Replaces the stored entry; null clears it. */
    fun saveTrackingEntry(entry: TrackingResponse.MixpanelEntry?) {
        trackingEntry = entry
    }

    fun getTrackingEntry(): TrackingResponse.MixpanelEntry? = trackingEntry
}
