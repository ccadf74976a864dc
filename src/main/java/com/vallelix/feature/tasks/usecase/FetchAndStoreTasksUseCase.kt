package com.vallelix.feature.tasks.usecase

import com.vallelix.api.webservice.TaskService
import com.vallelix.feature.tasks.home.TasksTabCountRepository
import javax.inject.Inject

/**
 * Fetches the task tab counts of a network and stores them for the tabs.
 */
class FetchAndStoreTasksUseCase @Inject constructor(
    private val taskService: TaskService,
    private val tasksTabCountRepository: TasksTabCountRepository,
) {
    suspend fun fetchMyTasksCount(networkEid: String) {
        tasksTabCountRepository.setMyTasksCount(taskService.getMyTasksCount(networkEid).count)
    }

    suspend fun fetchOtherTasksCount(networkEid: String) {
        tasksTabCountRepository.setOtherTasksCount(taskService.getOtherTasksCount(networkEid).count)
    }
}
