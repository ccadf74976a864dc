package com.vallelix.ui.models

/**
 * A message body as shown. maxLines 0 means no limit.
 */
data class Body(
    val displayText: CharSequence,
    val isExpandable: Boolean,
    val mentions: List<Mention>,
    val maxLines: Int,
    val isMarkdown: Boolean
) {
    /**
     * A mentioned user or group: the characters [start, start + length) of the text.
     */
    data class Mention(
        val eid: String,
        val start: Int,
        val length: Int
    )
}
