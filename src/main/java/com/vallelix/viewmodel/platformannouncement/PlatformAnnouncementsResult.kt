/*
 * Outcomes for platform announcements: a loaded announcement model, a failure that carries its
 * Throwable, or NoAnnouncement, which holds no data.
 */
package com.vallelix.viewmodel.platformannouncement

import com.vallelix.module.data.model.domain.PlatformAnnouncementModel

internal sealed class PlatformAnnouncementsResult {
    data class DataLoaded(val platformAnnouncementModel: PlatformAnnouncementModel) : PlatformAnnouncementsResult()
    data class Error(val error: Throwable) : PlatformAnnouncementsResult()
    data object NoAnnouncement : PlatformAnnouncementsResult()
}
