/*
 * Screen state of the lockout statement, with separate in-progress flags for loading and for
 * acceptance, a nullable mapped statement, and the error and acceptance signals wrapped in
 * OneShot.
 */
package com.vallelix.feature.activitycontrol

import com.vallelix.ui.state.UiStateWithId
import com.vallelix.viewmodel.rx.OneShot

internal data class LockoutStatementState(
    val isContentLoadingInProgress: Boolean,
    val shouldShowGeneralErrorMessage: Boolean,
    val error: OneShot<Throwable?>,
    val statementModel: LockoutStatementUiModel?,
    val isStatementAcceptanceOperationInProgress: Boolean,
    val isStatementRead: Boolean,
    val isStatementAcceptedOneShot: OneShot<Unit?>
) : UiStateWithId()
