/*
 * Hands a server task response and its network eid straight to TaskRepository.
 */
package com.vallelix.feature.tasks.usecase

import com.vallelix.feature.tasks.data.TaskRepository
import com.vallelix.module.data.model.api.response.MessageResponse
import javax.inject.Inject

/**
 * Stores a task as the server has it.
 */
class SaveTaskUseCase @Inject constructor(
    private val taskRepository: TaskRepository,
) {
    suspend fun execute(networkEid: String, task: MessageResponse) {
        // Any exception thrown by saveTask reaches the caller unchanged.
        taskRepository.saveTask(networkEid, task)
    }
}
