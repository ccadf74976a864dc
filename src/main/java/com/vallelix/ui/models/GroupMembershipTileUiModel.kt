package com.vallelix.ui.models

import com.vallelix.module.data.model.domain.GroupType

/**
 * The tile above a group timeline for a user who is not a member.
 */
data class GroupMembershipTileUiModel(
    override val eid: String,
    val groupType: GroupType,
    val showCta: Boolean,
    val membershipType: MembershipType
) : Message
