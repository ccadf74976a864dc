package com.vallelix.ui.view.customView

import android.content.Context
import nl.vallelix.bidfood.R

/**
 * A short date, e.g. "12 Mar".
 */
object SimpleDateView {
    /**
     * One end of a date range, day and short month in the order the locale's strings give.
     */
    @JvmStatic
    fun formatMultiDate(context: Context, month: String, day: String): String =
        context.getString(R.string.SIMPLE_DATE_DAY_MONTH, day, month)
}
