package com.vallelix.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

/**
 * A ViewModel that publishes its UI state to an observer bound to a lifecycle.
 */
interface ViewModelUiState<S> {
    fun observeUiState(owner: LifecycleOwner, observer: Observer<in S>)
}
