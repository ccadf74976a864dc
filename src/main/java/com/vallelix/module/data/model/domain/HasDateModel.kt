package com.vallelix.module.data.model.domain

import java.util.Date

/**
 * The creation time of a message, as a non-null java.util.Date.
 */
interface HasDateModel {
    val createdDate: Date
}
