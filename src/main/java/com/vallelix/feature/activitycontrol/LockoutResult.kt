/*
 * Outputs of LockoutInteractor: loading is framed by ContentLoadingStarted and
 * ContentLoadingFinished, acceptance by the StatementAcceptance pair; ContentError comes from
 * loading, Error from acceptance.
 */
package com.vallelix.feature.activitycontrol

internal sealed class LockoutResult {
    data object ContentLoadingStarted : LockoutResult()
    data object ContentLoadingFinished : LockoutResult()
    data class ContentLoaded(val statementModel: LockoutStatementModel) : LockoutResult()
    data class ContentError(val error: Throwable) : LockoutResult()
    data class Error(val error: Throwable) : LockoutResult()
    data object StatementAccepted : LockoutResult()
    data object StatementAcceptanceLoadingStarted : LockoutResult()
    data object StatementAcceptanceLoadingFinished : LockoutResult()
    data class StatementRead(val isRead: Boolean) : LockoutResult()
}
