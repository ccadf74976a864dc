package com.vallelix.feature.tasks.data

import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.domain.TaskModel
import com.vallelix.storage.IDBHandler
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Tasks in the local store, filed under their network's task container.
 */
@Singleton
class TaskRepository @Inject constructor(
    private val dbHandler: IDBHandler,
) {

    /** The two task lists: assigned to the user, and created by the user for others. */
    enum class TasksCollectionType {
        MY_TASKS,
        OTHER_TASKS,
    }

    fun saveTask(networkEid: String, task: MessageResponse) {
        dbHandler.addMessage(task, tasksContainerId(networkEid))
    }

    fun removeTask(taskEid: String) {
        dbHandler.removeMessage(taskEid)
    }

    fun getTask(taskEid: String): TaskModel? = dbHandler.getMessage(taskEid)?.let { TaskModel.fromLegacyMessage(it) }

    /** Emits the stored task, null while none is stored, and again after every change. */
    fun getTaskFlow(taskEid: String): Flow<TaskModel?> =
        dbHandler.observeMessage(taskEid).map { message: MessageResponse? ->
            message?.let { TaskModel.fromLegacyMessage(it) }
        }

    private fun tasksContainerId(networkEid: String) = "tasks_$networkEid"
}
