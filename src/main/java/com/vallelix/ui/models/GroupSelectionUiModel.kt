package com.vallelix.ui.models

import com.vallelix.module.data.model.domain.GroupType

/**
 * One row of the group picker: a real group, or one of the root entries (network, all people,
 * business units, departments, basic groups).
 */
data class GroupSelectionUiModel(
    val eid: String,
    val parentGroupEid: String? = null,
    val parentGroupName: String? = null,
    val iconUnicode: String?,
    val iconUrl: String? = null,
    val title: String,
    val isBusinessUnit: Boolean,
    val isMember: Boolean = false,
    val type: GroupType? = null,
    val description: String? = null,
    val isSelected: Boolean = false
)
