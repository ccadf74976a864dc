/*
 * Whether a reminder is on, and whether the user may set one.
 */
package com.vallelix.ui.models

data class Reminder(
    val isActive: Boolean,
    val canSetReminder: Boolean
)
