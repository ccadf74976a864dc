package com.vallelix.extensions

/**
 * Joins at most [limit] items with ", " and counts the rest: ["a", "b", "c", "d"] with limit 2 gives
 * "a, b, +2".
 */
fun List<String>.joinToStringWithLimitPostfix(limit: Int): String {
    val shown = take(limit).joinToString(", ")
    val rest = size - limit
    return if (rest > 0) "$shown, +$rest" else shown
}
