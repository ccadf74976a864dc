package com.vallelix.util

import android.text.SpannableString
import android.text.SpannableStringBuilder
import java.util.regex.Pattern
import javax.inject.Inject

/**
 * Fills a string-resource template with CharSequence arguments, keeping their spans (bold names and
 * titles). Placeholders are positional "%1$s" or sequential "%s" ("%d" is taken like "%s");
 * "%%" gives a single "%". A missing or null argument leaves its placeholder empty.
 */
class SpannableStringFormatter @Inject constructor() {

    fun formatSpannableString(format: String, vararg args: CharSequence?): SpannableString {
        val builder = SpannableStringBuilder()
        val matcher = PLACEHOLDER.matcher(format)
        var position = 0
        var nextArgument = 0
        while (matcher.find()) {
            builder.append(format, position, matcher.start())
            if (matcher.group() == "%%") {
                builder.append("%")
            } else {
                val index = matcher.group(1)?.toInt()?.minus(1) ?: nextArgument++
                builder.append(args.getOrNull(index) ?: "")
            }
            position = matcher.end()
        }
        builder.append(format, position, format.length)
        return SpannableString(builder)
    }

    companion object {
        private val PLACEHOLDER = Pattern.compile("%(?:(\\d+)\\$)?[sd]|%%")
    }
}
