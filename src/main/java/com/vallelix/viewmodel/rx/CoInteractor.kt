package com.vallelix.viewmodel.rx

import kotlinx.coroutines.flow.Flow

/**
 * Turns the stream of a screen's actions into the stream of results that its ViewModel reduces.
 */
interface CoInteractor<A, R> {
    fun actionProcessor(action: Flow<A>): Flow<R>
}
