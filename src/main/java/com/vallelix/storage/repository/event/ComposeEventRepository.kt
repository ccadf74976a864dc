/*
 * Keeps event drafts in a state flow map keyed by eid. get, getFlow and update fall back to a
 * fresh draft for an unknown eid, and contains tells whether a draft is really stored.
 */
package com.vallelix.storage.repository.event

import com.vallelix.feature.compose.event.ComposeEventModel
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/**
 * Event drafts, kept in memory per eid while they are composed or edited. An eid with no draft
 * reads as an empty draft.
 */
@Singleton
class ComposeEventRepository @Inject constructor() {

    private val drafts = MutableStateFlow<Map<String, ComposeEventModel>>(emptyMap())

    fun get(id: String): ComposeEventModel = drafts.value[id] ?: ComposeEventModel(eid = id)

    /**
     * distinctUntilChanged drops consecutive equal drafts, so a write that leaves this eid's draft
     * equal does not emit.
     */
    fun getFlow(id: String): Flow<ComposeEventModel> =
        drafts.map { it[id] ?: ComposeEventModel(eid = id) }.distinctUntilChanged()

    fun contains(id: String): Boolean = drafts.value.containsKey(id)

    fun save(model: ComposeEventModel) {
        drafts.update { it + (model.eid to model) }
    }

    fun update(id: String, change: (ComposeEventModel) -> ComposeEventModel) {
        // The change is applied to the stored draft or to a fresh one, and the result is stored
        // even if nothing was there, after which contains returns true. The update function can
        // run change more than once if writes race, so change should have no side effects.
        drafts.update { it + (id to change(it[id] ?: ComposeEventModel(eid = id))) }
    }

    fun delete(id: String) {
        drafts.update { it - id }
    }
}
