/*
 * Saves an announcement payload from the websocket as a PlatformAnnouncementModel unless the
 * repository already holds one with the same id. Any exception from the repository is logged and
 * swallowed, so callers never see a failure.
 */
package com.vallelix.usecase

import com.gojuno.koptional.Some
import com.vallelix.module.data.model.api.websocket.PlatformAnnouncementPayload
import com.vallelix.module.data.model.domain.PlatformAnnouncementModel
import com.vallelix.storage.repository.PlatformAnnouncementRepository
import com.vallelix.util.Logger

class SaveNewPlatformAnnouncementUseCase(private val platformAnnouncementRepository: PlatformAnnouncementRepository) {

    fun execute(platformAnnouncementResponse: PlatformAnnouncementPayload) {
        try {
            val currentPlatformAnnouncement = platformAnnouncementRepository.getPlatformAnnouncement()
            // A save happens when nothing is stored (not Some) or when the stored id differs, so
            // repeated payloads with the same id leave the stored model untouched.
            if (currentPlatformAnnouncement !is Some ||
                platformAnnouncementResponse.id != currentPlatformAnnouncement.value.id
            ) {
                platformAnnouncementRepository.save(platformAnnouncementResponse.toModel())
            }
        } catch (exception: Exception) {
            Logger.debug(TAG, "Error on saving platform announcement")
        }
    }

    /**
     * The date comes from messageParameters and is null when those are absent, and every converted
     * model gets false as its last constructor argument.
     */
    fun PlatformAnnouncementPayload.toModel(): PlatformAnnouncementModel {
        return PlatformAnnouncementModel(
            id,
            PlatformAnnouncementModel.Type.fromString(type),
            messageParameters?.date,
            linkUrl,
            false,
        )
    }

    companion object {
        private val TAG = SaveNewPlatformAnnouncementUseCase::class.java.simpleName
    }
}
