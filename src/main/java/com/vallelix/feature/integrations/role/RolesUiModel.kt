/*
 * One role as shown on screen: its key, name, localizedName and a usersSummary string.
 */
package com.vallelix.feature.integrations.role

data class RolesUiModel(
    val key: String,
    val name: String,
    val localizedName: String,
    val usersSummary: String
)
