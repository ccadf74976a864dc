package com.vallelix.util

import kotlinx.coroutines.flow.Flow

/**
 * Top-level form of [combineLatestWithTriple]. It lives in its own file: in the same file as the
 * extension form both would compile to the same static method.
 */
fun <A, B, C> combineLatestWithTriple(first: Flow<A>, second: Flow<B>, third: Flow<C>): Flow<Triple<A, B, C>> =
    first.combineLatestWithTriple(second, third)
