package com.vallelix.viewmodel.coroutines

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vallelix.viewmodel.ViewModelUiState
import com.vallelix.viewmodel.rx.CoInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

/**
 * Base of the coroutine ViewModels: actions posted with [postAction] go through the interactor,
 * every result is folded into the state with [stateReducer] on the main thread, and each new state
 * is published like LiveData.
 *
 * - [postAction] never suspends and never drops an action: actions wait in an unlimited channel
 *   until the interactor has subscribed to the action flow, so actions posted from the constructor,
 *   in bursts or from inside the reducer all arrive, in order.
 * - The action flow is a shared flow, so an interactor that collects it several times (one branch
 *   per action type) sees every action in each collection.
 * - The pipeline starts on the next main-thread turn after construction, so [getDefaultState] and
 *   [stateReducer] are first called when the subclass is fully built.
 * - States are not compared: every result publishes the state that the reducer returned.
 */
abstract class CoViewModel<A, R, S>(
    private val interactor: CoInteractor<A, R>
) : ViewModel(), ViewModelUiState<S> {

    private val pendingActions = Channel<A>(Channel.UNLIMITED)

    private val actions = MutableSharedFlow<A>(extraBufferCapacity = Int.MAX_VALUE)

    private val uiState = MutableLiveData<S>()

    private var hasState = false
    private var currentState: S? = null

    abstract fun getDefaultState(): S

    abstract fun stateReducer(): (S, R) -> S

    init {
        viewModelScope.launch(Dispatchers.Main) {
            launch { forwardActions() }
            uiState.value = state()
            val reducer = stateReducer()
            interactor.actionProcessor(actions.asSharedFlow())
                .catch { Log.e(TAG, "Interactor of ${this@CoViewModel.javaClass.simpleName} failed", it) }
                .collect { result ->
                    val newState = reducer(state(), result)
                    currentState = newState
                    uiState.value = newState
                }
        }
    }

    /**
     * Queues an action for the interactor. Callable from any thread, also from the reducer.
     */
    protected fun postAction(action: A) {
        pendingActions.trySend(action)
    }

    override fun observeUiState(owner: LifecycleOwner, observer: Observer<in S>) {
        uiState.observe(owner, observer)
    }

    @Composable
    fun observeUiState(): State<S> = uiState.observeAsState(state())

    @Suppress("UNCHECKED_CAST")
    private fun state(): S {
        if (!hasState) {
            currentState = getDefaultState()
            hasState = true
        }
        return currentState as S
    }

    /**
     * Waits until the interactor's collections of the action flow are in place (the subscriber
     * count stays the same over a main-thread turn), then hands the queued actions on.
     */
    private suspend fun forwardActions() {
        actions.subscriptionCount.first { it > 0 }
        do {
            val count = actions.subscriptionCount.value
            yield()
            yield()
        } while (count != actions.subscriptionCount.value)
        for (action in pendingActions) {
            actions.emit(action)
        }
    }

    private companion object {
        const val TAG = "CoViewModel"
    }
}
