package com.vallelix.feature.tasks.data

import com.vallelix.ui.state.UiStateWithId

/**
 * The state of the task composer.
 */
data class ComposeTaskState(
    val status: Status,
) : UiStateWithId() {

    enum class Status {
        CAN_NOT_SUBMIT,
        CAN_SUBMIT,
        SUBMITTING,
        SUBMITTED,
    }
}
