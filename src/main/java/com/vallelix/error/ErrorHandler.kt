/*
 * Logs a failure and shows its message, or a generic text, in a long toast.
 */
package com.vallelix.error

import android.content.Context
import android.util.Log
import android.widget.Toast
import nl.vallelix.bidfood.R

/**
 * Tells the user that something failed.
 */
object ErrorHandler {

    private const val TAG = "ErrorHandler"

    @JvmStatic
    fun handleError(context: Context, throwable: Throwable) {
        Log.e(TAG, "Error shown to the user", throwable)
        // A null or blank message falls back to the generic text; for example, a message of "  "
        // shows ERROR_GENERIC.
        val message = throwable.message?.takeIf { it.isNotBlank() } ?: context.getString(R.string.ERROR_GENERIC)
        // Toast.makeText needs a thread with a Looper, so callers normally use the main thread.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}
