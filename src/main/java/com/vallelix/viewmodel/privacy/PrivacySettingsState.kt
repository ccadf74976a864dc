/*
 * Immutable privacy screen state: loading and error flags, the status of each switch, and whether
 * the usage-data row is shown.
 */
package com.vallelix.viewmodel.privacy

import com.vallelix.ui.state.UiStateWithId
import com.vallelix.viewmodel.rx.OneShot

data class PrivacySettingsState(
    val isLoading: Boolean,
    val isError: Boolean,
    val shareEmailStatus: CheckedStatus,
    val showShareUsageData: Boolean,
    val shareUsageDataStatus: CheckedStatus,
    val error: OneShot<Throwable?>,
) : UiStateWithId() {

    /**
     * Has a third value, so a switch can be neither checked nor unchecked.
     */
    enum class CheckedStatus {
        CHECKED,
        NOT_CHECKED,
        UNKNOWN,
    }
}
