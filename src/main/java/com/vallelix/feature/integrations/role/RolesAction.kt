/*
 * The single action of the roles pipeline: Load.
 */
package com.vallelix.feature.integrations.role

sealed class RolesAction {
    data object Load : RolesAction()
}
