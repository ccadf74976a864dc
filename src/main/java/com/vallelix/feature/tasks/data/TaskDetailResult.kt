/*
 * Results that TaskDetailInteractor sends for the task detail screen. They cover loading progress,
 * the stored task with its translation, toggles and network, the task's absence, errors, a failed
 * status change and a completed deletion.
 */
package com.vallelix.feature.tasks.data

import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.module.data.model.domain.TaskModel
import com.vallelix.module.data.model.domain.TranslationModel
import com.vallelix.storage.repository.featuretoggle.FeatureToggleModel
import com.vallelix.viewmodel.rx.Result

sealed class TaskDetailResult : Result {
    /**
     * isRefreshing is copied from the LoadDetailData action that started the load.
     */
    data class LoadingStarted(val isRefreshing: Boolean) : TaskDetailResult()
    data object LoadingCompleted : TaskDetailResult()
    /** Nothing is stored for the task; [isDeleted] when it was deleted on the server. */
    data class NoCachedData(val isDeleted: Boolean) : TaskDetailResult()
    data class Error(val throwable: Throwable) : TaskDetailResult()
    data class LoadingSucceeded(
        val task: TaskModel,
        val translationModel: TranslationModel?,
        val activeUserEid: String,
        val isFromMyTasks: Boolean,
        val featureToggleModel: FeatureToggleModel,
        val networkResponse: NetworkResponse,
    ) : TaskDetailResult()
    /**
     * Sent without the exception when completing or reopening the task fails.
     */
    data object UpdateStatusFailed : TaskDetailResult()
    data class TaskDeleted(val taskEid: String, val taskTitle: String?) : TaskDetailResult()
}
