/*
 * Turns task detail actions into results on one channelFlow. SubscribeToDetailData starts a
 * background job that combines the stored task with its translation, the feature toggles and the
 * active network, and sends a new result whenever any of them changes. The other actions run one
 * at a time in the collecting coroutine and mostly change the server and the local store. The
 * screen therefore sees their effect through that subscription. deletedTaskEids links the two
 * paths: once a fetch or delete finds a task gone, an empty store for that task reads as deleted
 * rather than as merely not cached.
 */
package com.vallelix.feature.tasks.detail

import com.vallelix.api.webservice.TaskService
import com.vallelix.api.webservice.TaskStatusRequest
import com.vallelix.feature.tasks.data.TaskDetailResult
import com.vallelix.feature.tasks.data.TaskRepository
import com.vallelix.feature.tasks.data.TasksDetailAction
import com.vallelix.feature.tasks.home.TasksTabCountRepository
import com.vallelix.feature.tasks.usecase.SaveTaskUseCase
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepositoryCo
import com.vallelix.storage.repository.message.MessageTranslationRepository
import com.vallelix.storage.repository.network.NetworkRepositoryCo
import com.vallelix.viewmodel.delegates.messageactions.MessageActionsAction
import com.vallelix.viewmodel.delegates.messageactions.MessageDetailResult
import com.vallelix.viewmodel.rx.Action
import com.vallelix.viewmodel.rx.CoInteractor
import com.vallelix.viewmodel.rx.Result
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * Shows a stored task and keeps it up to date: fetches it, completes or reopens it, deletes it or
 * undoes its duplication on the server, and keeps the local copy in step.
 */
class TaskDetailInteractor @Inject constructor(
    private val taskService: TaskService,
    private val taskRepository: TaskRepository,
    private val saveTaskUseCase: SaveTaskUseCase,
    private val tasksTabCountRepository: TasksTabCountRepository,
    private val messageTranslationRepository: MessageTranslationRepository,
    private val featureToggleRepositoryCo: FeatureToggleRepositoryCo,
    private val networkRepositoryCo: NetworkRepositoryCo,
    private val dbHandler: IDBHandler,
) : CoInteractor<Action, Result> {

    /** Tasks that this screen learned are gone from the server. */
    private val deletedTaskEids = ConcurrentHashMap.newKeySet<String>()

    override fun actionProcessor(action: Flow<Action>): Flow<Result> = channelFlow {
        var subscription: Job? = null
        // Actions are handled inside the collector, so a slow server call holds up the next
        // action. Only the subscription runs alongside it.
        action.collect { a ->
            when (a) {
                is TasksDetailAction.SubscribeToDetailData -> {
                    // Only one subscription lives at a time. A new SubscribeToDetailData cancels
                    // the previous one, so results for an earlier task stop arriving.
                    subscription?.cancel()
                    subscription = launch { subscribe(a) }
                }
                is TasksDetailAction -> process(a)
                is MessageActionsAction.Navigate -> send(MessageDetailResult.Navigation(a.navigateTo))
            }
        }
    }

    private suspend fun ProducerScope<Result>.subscribe(action: TasksDetailAction.SubscribeToDetailData) {
        // Any upstream failure ends this subscription after a single Error result, because catch
        // emits once and does not restart the combined flow.
        combine(
            taskRepository.getTaskFlow(action.taskEid),
            messageTranslationRepository.getTranslationsByEidFlow(action.taskEid),
            featureToggleRepositoryCo.getCombinedTogglesFlow(),
            networkRepositoryCo.getActiveNetworkFlow(),
        ) { task, translation, toggles, network ->
            if (task == null) {
                // An empty store reads as deleted only if this interactor saw the task go, through
                // a fetch that returned 404, a delete or an undo.
                TaskDetailResult.NoCachedData(deletedTaskEids.contains(action.taskEid))
            } else {
                // The active user eid is read again for each combined emission. With no active
                // profile it becomes an empty string.
                TaskDetailResult.LoadingSucceeded(
                    task = task,
                    translationModel = translation,
                    activeUserEid = dbHandler.getActiveProfileUser()?.eid.orEmpty(),
                    isFromMyTasks = action.isFromMyTasks,
                    featureToggleModel = toggles,
                    networkResponse = network,
                )
            }
        }
            .catch { emit(TaskDetailResult.Error(it)) }
            .collect { send(it) }
    }

    private suspend fun ProducerScope<Result>.process(action: TasksDetailAction) {
        when (action) {
            is TasksDetailAction.SubscribeToDetailData -> Unit
            is TasksDetailAction.LoadDetailData -> {
                send(TaskDetailResult.LoadingStarted(action.isRefreshing))
                try {
                    // The fetched task is handed to SaveTaskUseCase and is not sent from here.
                    // This action itself only reports progress, errors and a 404.
                    saveTaskUseCase.execute(action.networkEid, taskService.getTask(action.networkEid, action.taskEid))
                } catch (e: HttpException) {
                    // A 404 is not treated as an error: the task is gone, so it is forgotten, and
                    // LoadingCompleted still follows.
                    if (e.code() != HTTP_NOT_FOUND) {
                        send(TaskDetailResult.Error(e))
                        return
                    }
                    // The task is gone from the server, so the local copy goes too.
                    forget(action.taskEid)
                    send(TaskDetailResult.NoCachedData(true))
                } catch (e: CancellationException) {
                    // Cancellation is rethrown before the general catch, so cancelling the flow is
                    // not reported as an Error.
                    throw e
                } catch (e: Exception) {
                    send(TaskDetailResult.Error(e))
                    return
                }
                send(TaskDetailResult.LoadingCompleted)
            }
            is TasksDetailAction.DeleteTask -> {
                // The title is read before deleting, because forget removes the stored copy it
                // comes from.
                val title = taskRepository.getTask(action.taskEid)?.title
                if (delete(action.networkEid, action.taskEid)) send(TaskDetailResult.TaskDeleted(action.taskEid, title))
            }
            is TasksDetailAction.UndoTaskDuplication -> {
                // The duplicate is removed again, without the deleted-task popup.
                if (delete(action.networkEid, action.taskEid)) send(TaskDetailResult.NoCachedData(true))
            }
            is TasksDetailAction.UpdateStatus -> {
                try {
                    val task = taskService.updateTaskStatus(
                        action.networkEid,
                        action.taskEid,
                        TaskStatusRequest(action.completed),
                    )
                    saveTaskUseCase.execute(action.networkEid, task)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // On failure it sends UpdateStatusFailed without the exception and skips the
                    // tab count refresh.
                    send(TaskDetailResult.UpdateStatusFailed)
                    return
                }
                // The tab counts are asked to refresh only after the new status has been saved.
                tasksTabCountRepository.emitUpdateTrigger()
            }
        }
    }

    /** Deletes the task on the server and here; a failure is sent as an error and gives false. */
    private suspend fun ProducerScope<Result>.delete(networkEid: String, taskEid: String): Boolean {
        try {
            taskService.deleteTask(networkEid, taskEid)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            send(TaskDetailResult.Error(e))
            return false
        }
        // The local copy is removed only after the server delete succeeds, so a failed delete
        // leaves the stored task in place.
        forget(taskEid)
        tasksTabCountRepository.emitUpdateTrigger()
        return true
    }

    private fun forget(taskEid: String) {
        // The eid is recorded before the removal, so when the subscription sees the task gone, it
        // already reads as deleted.
        deletedTaskEids.add(taskEid)
        taskRepository.removeTask(taskEid)
    }

    private companion object {
        const val HTTP_NOT_FOUND = 404
    }
}
