package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.request.ComposeTaskRequest
import com.vallelix.module.data.model.api.response.MessageResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Tasks of a network.
 */
interface TaskService {

    /** Creates the task; answers it as stored. */
    @POST("networks/{networkEid}/tasks")
    suspend fun createTask(
        @Path("networkEid") networkEid: String,
        @Body request: ComposeTaskRequest
    ): MessageResponse

    @GET("networks/{networkEid}/tasks/{taskEid}")
    suspend fun getTask(
        @Path("networkEid") networkEid: String,
        @Path("taskEid") taskEid: String
    ): MessageResponse

    @DELETE("networks/{networkEid}/tasks/{taskEid}")
    suspend fun deleteTask(
        @Path("networkEid") networkEid: String,
        @Path("taskEid") taskEid: String
    )

    /** Completes or reopens the task for the current user; answers the task as it is now. */
    @PUT("networks/{networkEid}/tasks/{taskEid}/status")
    suspend fun updateTaskStatus(
        @Path("networkEid") networkEid: String,
        @Path("taskEid") taskEid: String,
        @Body request: TaskStatusRequest
    ): MessageResponse

    /** Open tasks assigned to the current user. */
    @GET("networks/{networkEid}/tasks/count/my")
    suspend fun getMyTasksCount(@Path("networkEid") networkEid: String): TasksCountResponse

    /** Open tasks the current user created for others. */
    @GET("networks/{networkEid}/tasks/count/other")
    suspend fun getOtherTasksCount(@Path("networkEid") networkEid: String): TasksCountResponse
}
