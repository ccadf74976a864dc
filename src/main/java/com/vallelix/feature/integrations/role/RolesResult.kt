/*
 * What a roles load reports: LoadingStarted, LoadingFinished with the roles, or LoadingError with
 * its cause.
 */
package com.vallelix.feature.integrations.role

import com.vallelix.module.data.model.domain.RolesModel

sealed class RolesResult {
    data object LoadingStarted : RolesResult()
    data class LoadingFinished(val roles: List<RolesModel>) : RolesResult()
    data class LoadingError(val error: Throwable) : RolesResult()
}
