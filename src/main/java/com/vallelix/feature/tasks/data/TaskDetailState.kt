package com.vallelix.feature.tasks.data

import com.vallelix.ui.navigation.NavigateTo
import com.vallelix.ui.state.UiStateWithId
import com.vallelix.viewmodel.rx.OneShot

data class TaskDetailState(
    val taskDetailUiModel: TaskDetailUiModel?,
    val isLoading: Boolean,
    val isRefreshing: Boolean,
    val error: OneShot<Throwable?>,
    val goBack: OneShot<Unit?>,
    val showTaskDeletedPopup: OneShot<TaskDeleted?>,
    val navigate: OneShot<NavigateTo?>,
    val taskDuplicationUndone: OneShot<Unit?>,
    /** Set once, on the first successful load, for the screen to send its analytics event. */
    val sendTaskDetailAnalytics: OneShot<Unit>?,
) : UiStateWithId() {

    data class TaskDeleted(val taskEid: String, val taskTitle: String?)
}
