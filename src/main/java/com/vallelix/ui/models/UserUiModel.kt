/*
 * A user as a row shows it: name, avatar, description, selection, and the account state from
 * UserModel.
 */
package com.vallelix.ui.models

import com.vallelix.module.data.model.domain.UserModel

data class UserUiModel(
    val eid: String,
    val name: String,
    val avatarUrl: String?,
    val description: String?,
    val isSelected: Boolean,
    val isSwipableToExternal: Boolean,
    val userState: UserModel.UserState
)
