/*
 * The answer to TaskService's counts of my open tasks and other open tasks.
 */
package com.vallelix.api.webservice

import com.google.gson.annotations.SerializedName

data class TasksCountResponse(
    @SerializedName("count")
    val count: Int
)
