package com.vallelix.extensions

import android.view.View

/**
 * View helpers for Java-style callers.
 */
object ViewUtils {

    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        view.setVisible(visible)
    }
}
