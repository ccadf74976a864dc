package com.vallelix.feature.tasks.data

/**
 * What the user may do when composing a task.
 */
data class TaskPermissions(
    val canAssignIndividualTasks: Boolean,
    val canAssignGroupTasks: Boolean,
)
