package com.vallelix.util

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * Emits the latest value of each flow as a pair whenever either emits (once both have emitted).
 */
fun <A, B> Flow<A>.combineLatestWithPair(other: Flow<B>): Flow<Pair<A, B>> =
    combine(this, other) { a, b -> Pair(a, b) }

/**
 * Emits the latest value of each flow as a triple whenever any emits (once all three have emitted).
 */
fun <A, B, C> Flow<A>.combineLatestWithTriple(second: Flow<B>, third: Flow<C>): Flow<Triple<A, B, C>> =
    combine(this, second, third) { a, b, c -> Triple(a, b, c) }
