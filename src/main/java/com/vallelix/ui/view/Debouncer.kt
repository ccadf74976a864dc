package com.vallelix.ui.view

import android.os.Handler
import android.os.Looper

/**
 * Calls [callback] on the main thread with the last value given to [debounce], once no new value
 * has come for [delayMillis].
 */
class Debouncer<T>(
    private val delayMillis: Long = DEFAULT_DELAY_MILLIS,
    private val callback: (T?) -> Unit
) {
    private val handler = Handler(Looper.getMainLooper())
    private var pending: Runnable? = null

    fun debounce(value: T) {
        pending?.let { handler.removeCallbacks(it) }
        val runnable = Runnable { callback(value) }
        pending = runnable
        handler.postDelayed(runnable, delayMillis)
    }

    companion object {
        const val DEFAULT_DELAY_MILLIS = 300L
    }
}
