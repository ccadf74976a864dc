package com.vallelix.module.data.model.domain

/**
 * Reminders of a message, each given in minutes before.
 */
interface HasRemindersModel {
    val reminders: List<ReminderModel>
}
