package com.vallelix.util

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion

/**
 * Runs [action] after the flow has completed without an error.
 */
fun <T> Flow<T>.onSuccessfulCompletion(action: suspend () -> Unit): Flow<T> =
    onCompletion { cause ->
        if (cause == null) action()
    }
