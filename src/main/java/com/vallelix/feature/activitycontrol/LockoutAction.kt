/*
 * Inputs of the lockout statement screen, which LockoutInteractor splits by subtype and turns into
 * LockoutResult values.
 */
package com.vallelix.feature.activitycontrol

internal sealed class LockoutAction {
    data class LoadStatement(val networkEid: String) : LockoutAction()
    data class AcceptStatement(val networkEid: String, val userEid: String) : LockoutAction()
    data class ReadStatement(val isRead: Boolean) : LockoutAction()
}
