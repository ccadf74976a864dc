package com.vallelix.feature.integrations.role

import com.vallelix.module.data.model.domain.RolesModel

// Keeps only the first role for each key, preserving order.
internal fun dedupeRoles(roles: List<RolesModel>): RolesResult.LoadingFinished {
    val processedRoles = hashSetOf<String>()
    // HashSet.add returns false for a key already seen, so later duplicates are dropped.
    return roles
        .filter { processedRoles.add(it.key) }
        .let { RolesResult.LoadingFinished(it) }
}
