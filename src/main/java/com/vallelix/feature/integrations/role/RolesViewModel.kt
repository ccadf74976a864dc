/*
 * Turns role-loading results into screen state for the roles list. loadRoles posts a Load action,
 * which the interactor passed to CoViewModel handles. The reducer folds each LoadingStarted,
 * LoadingFinished or LoadingError result into RolesUiState. Finished roles become UI models with a
 * localized name and a user-count summary, both taken from StringProvider.
 */
package com.vallelix.feature.integrations.role

import com.vallelix.module.data.model.domain.RolesModel
import com.vallelix.usecase.StringProvider
import com.vallelix.viewmodel.coroutines.CoViewModel
import com.vallelix.viewmodel.rx.OneShot
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class RolesViewModel @Inject constructor(
    interactor: RolesInteractor,
    val stringProvider: StringProvider
) : CoViewModel<RolesAction, RolesResult, RolesUiState>(interactor) {

    override fun getDefaultState(): RolesUiState =
        RolesUiState(data = null, isLoading = false, OneShot.empty())

    /**
     * Each branch copies the previous state, so fields it leaves out carry over. For example, an
     * error keeps the last loaded data, clears the loading flag and wraps the error in a OneShot.
     */
    override fun stateReducer(): (RolesUiState, RolesResult) -> RolesUiState = { old, result ->
        when (result) {
            is RolesResult.LoadingStarted ->
                old.copy(
                    isLoading = true
                )

            is RolesResult.LoadingFinished ->
                old.copy(
                    data = result.roles.toUiModel(),
                    isLoading = false
                )

            is RolesResult.LoadingError ->
                old.copy(
                    isLoading = false,
                    error = OneShot(result.error)
                )
        }
    }

    fun loadRoles() {
        postAction(RolesAction.Load)
    }

    private fun List<RolesModel>.toUiModel(): List<RolesUiModel> =
        this.map {
            RolesUiModel(
                key = it.key,
                name = it.name,
                localizedName = getLocalizedRoleName(it),
                usersSummary = stringProvider.getNumberOfUsersString(it.numUsers)
            )
        }

    /**
     * Only built_in roles named exactly "Administrator" or "Member" get a localized string. Any
     * other name, or any other role type, returns the name unchanged.
     */
    private fun getLocalizedRoleName(role: RolesModel): String {
        return when (role.roleType) {
            "built_in" -> when (role.name) {
                "Administrator" -> stringProvider.administratorString
                "Member" -> stringProvider.memberString
                else -> role.name
            }

            else -> role.name
        }
    }
}
