package com.vallelix.ui.view.customView

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import nl.vallelix.bidfood.R

/**
 * A short date, e.g. "12 Mar".
 */
class SimpleDateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    fun setDate(month: String, day: String) {
        text = formatMultiDate(context, month, day)
    }

    companion object {
        /**
         * One end of a date range, day and short month in the order the locale's strings give.
         */
        @JvmStatic
        fun formatMultiDate(context: Context, month: String, day: String): String =
            context.getString(R.string.SIMPLE_DATE_DAY_MONTH, day, month)
    }
}
