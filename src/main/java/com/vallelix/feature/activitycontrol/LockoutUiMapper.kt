/*
 * Maps the server statement to the UI model: a missing title becomes an empty string, and the
 * statement text passes through unchanged.
 */
package com.vallelix.feature.activitycontrol

import javax.inject.Inject

internal class LockoutUiMapper @Inject constructor() {

    fun mapLockoutUiModel(statementModel: LockoutStatementModel) = LockoutStatementUiModel(
        title = statementModel.title.orEmpty(),
        statement = statementModel.statement
    )
}
