package com.vallelix.module.data.model.domain

/**
 * Conversation messages written by the system, e.g. "participant_added"; null for messages that
 * people wrote.
 */
interface HasAnnouncementTypeModel {
    val announcementType: String?
}
