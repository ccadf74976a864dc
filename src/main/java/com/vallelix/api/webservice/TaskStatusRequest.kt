/*
 * The body for TaskService.updateTaskStatus: true completes the task, false reopens it.
 */
package com.vallelix.api.webservice

import com.google.gson.annotations.SerializedName

data class TaskStatusRequest(
    @SerializedName("is_completed")
    val isCompleted: Boolean
)
