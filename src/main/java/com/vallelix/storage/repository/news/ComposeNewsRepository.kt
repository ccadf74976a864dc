package com.vallelix.storage.repository.news

import com.vallelix.feature.uploads.UploadsRepository
import com.vallelix.module.data.model.domain.ComposeNewsModel
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/**
 * News drafts, kept in memory per eid while they are composed. A draft's uploads live in
 * [UploadsRepository] under the same eid and are merged into what this store hands out.
 */
@Singleton
class ComposeNewsRepository @Inject constructor(
    private val uploadsRepository: UploadsRepository,
) {

    private val drafts = MutableStateFlow<Map<String, ComposeNewsModel>>(emptyMap())

    /** Eids of drafts that were loaded from the server, so sending updates them there. */
    private val storedOnServer = ConcurrentHashMap.newKeySet<String>()

    fun contains(eid: String): Boolean = drafts.value.containsKey(eid)

    fun isStoredOnServer(eid: String): Boolean = storedOnServer.contains(eid)

    fun get(eid: String): ComposeNewsModel =
        (drafts.value[eid] ?: ComposeNewsModel(eid = eid)).copy(uploads = uploadsRepository.getUploads(eid))

    /** Emits the draft once it is stored, and again after each change to it or its uploads. */
    fun getFlow(eid: String): Flow<ComposeNewsModel> =
        combine(drafts.map { it[eid] }.filterNotNull(), uploadsRepository.uploadsFlow(eid)) { draft, uploads ->
            draft.copy(uploads = uploads)
        }

    fun save(model: ComposeNewsModel, isStoredOnServer: Boolean) {
        if (isStoredOnServer) storedOnServer.add(model.eid) else storedOnServer.remove(model.eid)
        drafts.update { it + (model.eid to model) }
    }

    fun update(eid: String, change: (ComposeNewsModel) -> ComposeNewsModel) {
        drafts.update { it + (eid to change(it[eid] ?: ComposeNewsModel(eid = eid))) }
    }

    /** Drops the draft and its uploads. */
    fun delete(eid: String) {
        drafts.update { it - eid }
        storedOnServer.remove(eid)
        uploadsRepository.clear(eid)
    }
}
