package com.vallelix.util

import android.util.Log
import javax.inject.Inject

/**
 * The app's own logger; everything goes to android.util.Log.
 */
class Logger @Inject constructor() {

    /**
     * Reports an unexpected situation that the app recovered from.
     */
    fun report(message: String) {
        Log.w(TAG, message)
    }

    companion object {
        private const val TAG = "Vallelix"

        @JvmStatic
        fun debug(tag: String, message: String) {
            Log.d(tag, message)
        }
    }
}
