/*
 * An event's location name and whether it was edited.
 */
package com.vallelix.ui.models

data class EventLocation(
    val name: String,
    val isEdited: Boolean
)
