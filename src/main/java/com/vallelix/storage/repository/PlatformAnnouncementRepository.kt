/*
 * Keeps the latest platform announcement in a state flow that starts as None. save replaces it,
 * and the snapshot getter and the flow both read the same state.
 */
package com.vallelix.storage.repository

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.vallelix.module.data.model.domain.PlatformAnnouncementModel
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Holds the latest platform announcement (one at a time), with its dismissed flag.
 */
@Singleton
class PlatformAnnouncementRepository @Inject constructor() {

    /**
     * Starts as None; save only ever replaces it with a present value.
     */
    private val announcement = MutableStateFlow<Optional<PlatformAnnouncementModel>>(None)

    fun getPlatformAnnouncement(): Optional<PlatformAnnouncementModel> = announcement.value

    /**
     * As a state flow, it gives each new collector the current value, and a save equal to the
     * current value is not emitted again.
     */
    fun getPlatformAnnouncementFlow(): Flow<Optional<PlatformAnnouncementModel>> = announcement

    fun save(platformAnnouncement: PlatformAnnouncementModel) {
        announcement.value = platformAnnouncement.toOptional()
    }
}
