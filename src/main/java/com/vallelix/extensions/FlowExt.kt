package com.vallelix.extensions

import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.mapNotNull

/**
 * Passes on the values of [Some] and skips every None.
 */
fun <T : Any> Flow<Optional<T>>.filterSome(): Flow<T> =
    mapNotNull { (it as? Some<T>)?.value }

/**
 * Drops every element and completes (or fails) together with the source, so a flow run only for its
 * side effects can be merged into a flow of any type.
 */
fun Flow<*>.toTypedFlow(): Flow<Nothing> = flow {
    this@toTypedFlow.collect { }
}
