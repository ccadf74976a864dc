package com.vallelix.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Hides the soft keyboard shown for [view], by default the view that has the focus.
 */
fun Activity.hideSoftKeyboard(view: View? = currentFocus) {
    val token = (view ?: window.decorView).windowToken ?: return
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(token, 0)
}
