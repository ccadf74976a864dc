package com.vallelix.module.data.model.domain

import java.time.ZonedDateTime

/**
 * Pin details of a message; both pinner and pinnedUntil are nullable.
 */
interface HasPinModel {
    val pinner: PinnerModel?
    val pinnedUntil: ZonedDateTime?
}
