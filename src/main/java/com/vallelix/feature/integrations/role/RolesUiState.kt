/*
 * Roles screen state: a nullable list of roles, a loading flag, and an error wrapped in OneShot.
 */
package com.vallelix.feature.integrations.role

import com.vallelix.ui.state.UiStateWithId
import com.vallelix.viewmodel.rx.OneShot

data class RolesUiState(
    val data: List<RolesUiModel>?,
    val isLoading: Boolean,
    val error: OneShot<Throwable?>
) : UiStateWithId()
