package com.vallelix.storage.repository

import com.vallelix.module.data.model.domain.GroupModel
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/**
 * Groups as domain models, per eid, kept in memory.
 */
@Singleton
class GroupRepository @Inject constructor() {

    private val groups = MutableStateFlow<Map<String, GroupModel>>(emptyMap())

    /** Stores the group, replacing the one with its eid. */
    fun updateGroup(group: GroupModel) {
        groups.update { it + (group.eid to group) }
    }

    fun getGroupFlow(eid: String): Flow<GroupModel?> = groups.map { it[eid] }
}
