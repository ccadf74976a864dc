package com.vallelix.feature.tasks.data

import com.vallelix.module.data.model.domain.HasTaskModel

/**
 * How a task is shared among its assignees, as the task screens show it.
 */
enum class TaskType {
    INDIVIDUAL,
    SHARED,
    SPLIT,
    UNKNOWN;

    companion object {
        fun fromDomain(type: HasTaskModel.Type): TaskType = when (type) {
            HasTaskModel.Type.INDIVIDUAL -> INDIVIDUAL
            HasTaskModel.Type.SHARED -> SHARED
            HasTaskModel.Type.SPLIT -> SPLIT
            HasTaskModel.Type.UNKNOWN -> UNKNOWN
        }
    }
}
