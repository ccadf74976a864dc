/*
 * Maps the legacy RSVP answer of a user response onto the event model's answer, case by case; null
 * stays null.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.UserResponse

fun UserResponse.Rsvp?.fromLegacy(): HasEventModel.EventResponse? = when (this) {
    UserResponse.Rsvp.ATTEND -> HasEventModel.EventResponse.ATTEND
    UserResponse.Rsvp.MAYBE -> HasEventModel.EventResponse.MAYBE
    UserResponse.Rsvp.NOT_ATTEND -> HasEventModel.EventResponse.NOT_ATTEND
    null -> null
}
