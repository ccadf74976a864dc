/*
 * Requests to the task detail interactor, each naming the network and the task. They watch the
 * stored task, fetch it from the server, delete it, undo its duplication, or complete or reopen
 * it.
 */
package com.vallelix.feature.tasks.data

import com.vallelix.viewmodel.rx.Action

sealed class TasksDetailAction : Action {
    data class SubscribeToDetailData(val networkEid: String, val taskEid: String, val isFromMyTasks: Boolean) : TasksDetailAction()
    data class LoadDetailData(val networkEid: String, val taskEid: String, val isRefreshing: Boolean) : TasksDetailAction()
    data class DeleteTask(val networkEid: String, val taskEid: String) : TasksDetailAction()
    data class UndoTaskDuplication(val networkEid: String, val taskEid: String) : TasksDetailAction()
    data class UpdateStatus(val networkEid: String, val taskEid: String, val completed: Boolean) : TasksDetailAction()
}
