package com.vallelix.feature.tasks.compose

import com.vallelix.feature.tasks.data.TaskRepository
import com.vallelix.module.data.model.domain.ComposeTaskModel
import com.vallelix.module.data.model.domain.TaskModel
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/**
 * Task drafts, kept in memory per eid (the empty eid for a new task). Without a draft, a stored
 * task reads as a draft of itself, which is how a task is edited or copied.
 */
@Singleton
class ComposeTaskRepository @Inject constructor(
    private val taskRepository: TaskRepository,
) {

    private val drafts = MutableStateFlow<Map<String, ComposeTaskModel>>(emptyMap())

    fun getTaskByEidFlow(eid: String?): Flow<ComposeTaskModel> =
        drafts.map { drafts ->
            val key = eid.orEmpty()
            drafts[key] ?: eid?.let { taskRepository.getTask(it) }?.toComposeTaskModel() ?: ComposeTaskModel(eid = key)
        }

    fun saveTask(task: ComposeTaskModel) {
        drafts.update { it + (task.eid to task) }
    }

    fun deleteTask(eid: String?) {
        drafts.update { it - eid.orEmpty() }
    }

    private fun TaskModel.toComposeTaskModel() = ComposeTaskModel(
        eid = eid,
        permissions = permissions,
        title = title,
        body = body,
        markdownBody = markdownBody.orEmpty(),
        taskType = taskType,
        dueDate = dueDate,
        recipients = recipients,
        numRecipients = numRecipients,
        tags = tags,
        attachments = attachments,
    )
}
