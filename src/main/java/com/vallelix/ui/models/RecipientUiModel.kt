package com.vallelix.ui.models

import com.vallelix.module.data.model.domain.RecipientModel

/**
 * A recipient chip of a composer: a user or a group.
 */
data class RecipientUiModel(
    val eid: String,
    val name: String,
    val avatarUrl: String?,
    val type: RecipientModel.Type,
)
