package com.vallelix.feature.tasks.home

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The open-task counts shown on the two task tabs (null until fetched), and a trigger that asks
 * for them to be fetched again.
 */
@Singleton
class TasksTabCountRepository @Inject constructor() {

    private val updateTrigger = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    private val myTasks = MutableStateFlow<Int?>(null)
    private val otherTasks = MutableStateFlow<Int?>(null)

    val myTasksCount: StateFlow<Int?> = myTasks.asStateFlow()
    val otherTasksCount: StateFlow<Int?> = otherTasks.asStateFlow()

    /** Emits whenever the counts may have changed. */
    fun updateTriggerFlow(): Flow<Unit> = updateTrigger.asSharedFlow()

    fun emitUpdateTrigger() {
        updateTrigger.tryEmit(Unit)
    }

    fun setMyTasksCount(count: Int) {
        myTasks.value = count
    }

    fun setOtherTasksCount(count: Int) {
        otherTasks.value = count
    }
}
