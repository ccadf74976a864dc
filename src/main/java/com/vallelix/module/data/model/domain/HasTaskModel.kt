package com.vallelix.module.data.model.domain

/**
 * How a task is assigned, with an UNKNOWN value included.
 */
interface HasTaskModel {
    val taskType: Type

    enum class Type {
        INDIVIDUAL,
        SHARED,
        SPLIT,
        UNKNOWN
    }
}
