/*
 * Backs a task detail screen: each public method turns a screen call into a TasksDetailAction and
 * posts it through the CoViewModel base, and results coming back are folded by stateReducer into a
 * TaskDetailState. Loading flags and the task model are plain state, while errors, navigation,
 * going back, the deleted-task popup and analytics travel as OneShot events. Message actions are
 * handled by the injected delegate, which posts through this view model's postAction, so both feed
 * the same reducer.
 */
package com.vallelix.feature.tasks.detail

import com.vallelix.feature.tasks.data.TaskDetailResult
import com.vallelix.feature.tasks.data.TaskDetailState
import com.vallelix.feature.tasks.data.TaskUiMapper
import com.vallelix.feature.tasks.data.TasksDetailAction
import com.vallelix.util.Logger
import com.vallelix.util.SharedStorageUtils
import com.vallelix.viewmodel.coroutines.CoViewModel
import com.vallelix.viewmodel.delegates.messageactions.MessageActionsViewModelDelegate
import com.vallelix.viewmodel.delegates.messageactions.MessageDetailResult
import com.vallelix.viewmodel.rx.Action
import com.vallelix.viewmodel.rx.OneShot
import com.vallelix.viewmodel.rx.Result
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class TaskDetailViewModel @Inject constructor(
    interactor: TaskDetailInteractor,
    sharedStorageUtils: SharedStorageUtils,
    messageActionsViewModelDelegate: MessageActionsViewModelDelegate.Impl,
    private val taskUiMapper: TaskUiMapper,
    private val logger: Logger,
) : CoViewModel<Action, Result, TaskDetailState>(interactor),
    MessageActionsViewModelDelegate by messageActionsViewModelDelegate {
    /**
     * Read once at construction and reused by every action below; the `!!` throws if storage
     * returns null, so construction fails without a stored network id.
     */
    private var networkEid: String = sharedStorageUtils.getNetworkEid()!!

    init {
        // Points the delegate at this view model's postAction so its actions reach the same
        // reducer as the task actions.
        messageActionsViewModelDelegate.postAction = ::postAction
    }

    /**
     * Arguments are positional, so their order must match the TaskDetailState constructor.
     */
    override fun getDefaultState(): TaskDetailState = TaskDetailState(
        null,
        false,
        false,
        OneShot.empty(),
        OneShot.empty(),
        OneShot.empty(),
        OneShot.empty(),
        OneShot.empty(),
        null,
    )

    /**
     * sendTaskDetailAnalytics is set only while it is null, so the analytics event is created on
     * the first successful load, and later successes keep that same OneShot.
     */
    override fun stateReducer(): (TaskDetailState, Result) -> TaskDetailState = { prevState, result ->
        when (result) {
            TaskDetailResult.LoadingCompleted -> prevState.copy(
                isLoading = false,
                isRefreshing = false,
            )

            is TaskDetailResult.LoadingStarted -> if (result.isRefreshing) {
                prevState.copy(
                    isRefreshing = true,
                )
            } else {
                prevState.copy(
                    isLoading = true,
                )
            }

            is TaskDetailResult.NoCachedData -> if (result.isDeleted) {
                // For a deleted task the state is left as is.
                prevState
            } else {
                prevState.copy(
                    taskDetailUiModel = null,
                )
            }

            is TaskDetailResult.Error -> prevState.copy(
                isLoading = false,
                isRefreshing = false,
                error = OneShot(result.throwable),
            )

            is TaskDetailResult.LoadingSucceeded -> prevState.copy(
                taskDetailUiModel = taskUiMapper.mapToDetailUiModel(
                    result.task,
                    result.translationModel,
                    result.activeUserEid,
                    result.isFromMyTasks,
                    result.featureToggleModel,
                    result.networkResponse,
                ),
                sendTaskDetailAnalytics = prevState.sendTaskDetailAnalytics ?: OneShot(Unit),
            )

            // A failed status change closes the screen through a goBack event instead of showing
            // an error.
            TaskDetailResult.UpdateStatusFailed -> prevState.copy(
                goBack = OneShot(Unit),
            )

            is TaskDetailResult.TaskDeleted -> prevState.copy(
                showTaskDeletedPopup = OneShot(
                    TaskDetailState.TaskDeleted(
                        taskEid = result.taskEid,
                        taskTitle = result.taskTitle,
                    ),
                ),
            )

            is MessageDetailResult.Navigation -> prevState.copy(
                navigate = OneShot(result.navigateTo),
            )

            is MessageDetailResult.Error -> prevState.copy(
                error = OneShot(result.error),
            )

            else -> {
                // Unknown results are reported and produce an unchanged copy of the state.
                logger.report("Unhandled result: ${result::class.java.simpleName}")
                prevState.copy()
            }
        }
    }

    fun loadData(
        taskEid: String,
        isFromMyTasks: Boolean,
    ) {
        // Subscribes to ongoing detail data, unlike fetchData and refreshData, which request one
        // load.
        postAction(TasksDetailAction.SubscribeToDetailData(networkEid, taskEid, isFromMyTasks))
    }

    fun fetchData(
        taskEid: String,
    ) {
        postAction(TasksDetailAction.LoadDetailData(networkEid, taskEid, false))
    }

    fun refreshData(
        taskEid: String,
    ) {
        // The third argument is false in fetchData and true here, telling the load apart as a
        // refresh.
        postAction(TasksDetailAction.LoadDetailData(networkEid, taskEid, true))
    }

    /**
     * The networkEid parameter shadows the stored field, so the caller's id is used here and in
     * undoTaskDuplication.
     */
    fun deleteTask(
        networkEid: String,
        taskEid: String,
    ) {
        postAction(TasksDetailAction.DeleteTask(networkEid, taskEid))
    }

    fun undoTaskDuplication(
        networkEid: String,
        taskEid: String,
    ) {
        postAction(TasksDetailAction.UndoTaskDuplication(networkEid, taskEid))
    }

    fun updateTaskStatus(
        taskEid: String,
        completed: Boolean,
    ) {
        postAction(TasksDetailAction.UpdateStatus(networkEid, taskEid, completed))
    }
}
