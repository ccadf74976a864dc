/*
 * Provides an activity whose intent factory never returns: getStartIntent always throws
 * IllegalStateException through error, so no caller ever receives an intent.
 */
package com.vallelix.legacy

import android.content.Context
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

class ComposeWrapperActivity : AppCompatActivity() {

    companion object {

        @Suppress("UNUSED_PARAMETER")
        fun getStartIntent(context: Context, type: ComposeWrapperType): Intent {
            error("ComposeWrapperActivity is called outside redesign flavor")
        }
    }
}
