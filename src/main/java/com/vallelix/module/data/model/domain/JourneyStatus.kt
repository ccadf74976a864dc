/*
 * Completion state of a journey or step, keyed by its API string.
 */
package com.vallelix.module.data.model.domain

enum class JourneyStatus(val value: String) {
    TO_COMPLETE("to_complete"),
    COMPLETED("completed")
}
