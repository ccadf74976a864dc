package com.vallelix.ui.models

import java.time.ZonedDateTime

/**
 * The platform announcement banner: an outage, a scheduled maintenance or a maintenance going on.
 */
sealed class PlatformAnnouncementUiModel {
    abstract val linkUrl: String?

    data class Outage(override val linkUrl: String?) : PlatformAnnouncementUiModel()

    data class Maintenance(
        val scheduledOn: ZonedDateTime,
        override val linkUrl: String?
    ) : PlatformAnnouncementUiModel()

    data class OngoingMaintenance(override val linkUrl: String?) : PlatformAnnouncementUiModel()
}
