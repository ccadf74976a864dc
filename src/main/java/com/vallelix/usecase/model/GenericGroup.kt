package com.vallelix.usecase.model

import com.vallelix.module.data.model.domain.GroupType
import com.vallelix.module.data.model.domain.LocalizedGroupType

/**
 * The kind of a group: a basic one (public, restricted, private, secret) or an organizational one
 * with the label the network gives its type.
 */
sealed class GenericGroup {
    abstract val groupType: GroupType

    data class Basic(override val groupType: GroupType) : GenericGroup()

    data class Organizational(
        override val groupType: GroupType,
        val labeledType: LocalizedGroupType,
    ) : GenericGroup()
}
