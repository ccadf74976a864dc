package com.vallelix.viewmodel.recipients

import com.vallelix.module.data.model.domain.UserModel

/**
 * One row of a message's recipient list: a user or a group, with the group's parent as description.
 */
data class MessageRecipientUiModel(
    val eid: String,
    val name: String,
    val avatarUrl: String?,
    val description: String?,
    val userState: UserModel.UserState
)
