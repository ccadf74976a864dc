package com.vallelix.util

import android.view.View

object UiUtils {

    /** A view id that no other generated id uses. */
    @JvmStatic
    fun generateViewId(): Int = View.generateViewId()
}
