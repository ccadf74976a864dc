/*
 * Each time it is invoked, this copies the container constraints of the layout scope into a new
 * RawConstraintSet. The first copy, made while either state is still null, seeds both start and
 * end. Every later copy is offered to the channel.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.vallelix.feature.conversations.thread

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet

import kotlinx.coroutines.channels.Channel

@Suppress("RestrictedApiAndroidX")
internal class ConstraintSetCapture(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>
) : () -> Unit {

    override fun invoke() {
        // The container is cloned, so later changes to the scope do not alter a snapshot that has
        // already been stored or sent.
        val rawConstraintSet = scope.containerObject.clone().let { RawConstraintSet(it) }

        // Start and end begin as the same object. trySend never suspends, and it drops the value
        // if the channel cannot take it.
        if (start.value == null || end.value == null) {
            start.value = rawConstraintSet
            end.value = start.value
        } else {
            channel.trySend(rawConstraintSet)
        }
    }
}
