/*
 * The statement as shown on screen; unlike LockoutStatementModel, its title is never null.
 */
package com.vallelix.feature.activitycontrol

data class LockoutStatementUiModel(
    val title: String,
    val statement: String
)
