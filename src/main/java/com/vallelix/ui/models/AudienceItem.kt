package com.vallelix.ui.models

import com.vallelix.module.data.model.domain.HasEventModel

/**
 * One entry of an event's audience row: an avatar, or the count of the others.
 */
sealed class AudienceItem {
    data class User(
        val avatarUrl: String?,
        val response: HasEventModel.EventResponse?
    ) : AudienceItem()

    data class Counter(val count: Int) : AudienceItem()
}
