package com.vallelix.viewmodel.rx

import com.vallelix.ui.state.UiStateWithId

/**
 * Container for event that must be consumed only once
 *
 * Once [get] has been called with an instance of [UiStateWithId], it returns [value] only for a state
 * with the same id and **null** for any other.
 */
class OneShot<O>(val value: O?) {

    // Id of [UiStateWithId] instance where this event has been handled (consumed)
    private var readInViewStateId: Long? = null

    /**
     * The first call binds the event to that state's id. Later calls with the same id return the
     * value again, and any other id gets null.
     */
    fun get(uiStateWithId: UiStateWithId): O? {
        return if (readInViewStateId == null || readInViewStateId == uiStateWithId.uiStateId) {

            if (readInViewStateId == null) {
                readInViewStateId = uiStateWithId.uiStateId
            }

            value
        } else {
            null
        }
    }

    override fun toString(): String = "OneShot(value=$value, readInViewStateId=$readInViewStateId)"

    /**
     * Equality and hash include the consumption id, so the result of get can change them.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as OneShot<*>

        if (value != other.value) return false
        if (readInViewStateId != other.readInViewStateId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = value?.hashCode() ?: 0
        result = 31 * result + (readInViewStateId?.hashCode() ?: 0)
        return result
    }

    companion object {
        /**
         * An empty event is marked consumed with id -1, so it never binds to a state.
         */
        fun <T> empty(): OneShot<T?> = OneShot<T?>(value = null).apply { readInViewStateId = -1 }
    }
}
