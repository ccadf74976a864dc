package com.vallelix.ui.state

import java.util.concurrent.atomic.AtomicLong

/**
 * Base of every UI state. Each instance (also each copy()) takes a fresh id, which [OneShot] uses to
 * know in which state an event was consumed. The id is not a constructor property, so it stays out
 * of equals, hashCode and toString of data-class states.
 */
abstract class UiStateWithId {

    val uiStateId: Long = nextId.incrementAndGet()

    private companion object {
        val nextId = AtomicLong(0)
    }
}
