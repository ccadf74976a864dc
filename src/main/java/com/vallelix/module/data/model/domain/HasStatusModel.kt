package com.vallelix.module.data.model.domain

/**
 * Publishing state of a message: published, scheduled or draft.
 */
interface HasStatusModel {
    val status: Status

    enum class Status {
        PUBLISHED,
        SCHEDULED,
        DRAFT
    }
}
