/*
 * A reminder given as a number of minutes before its target time.
 */
package com.vallelix.module.data.model.domain

data class ReminderModel(val minutesBefore: Int)
