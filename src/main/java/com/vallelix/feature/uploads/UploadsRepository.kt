/*
 * Keeps each message's uploads in one shared state-flow map. add appends under a message eid.
 * update and remove look up an upload by its own eid across all messages. clear drops a message's
 * whole list.
 */
package com.vallelix.feature.uploads

import com.vallelix.module.data.model.domain.UploadModel
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/**
 * The uploads made while composing, kept per message eid until the message is sent or dropped.
 */
@Singleton
class UploadsRepository @Inject constructor() {

    private val uploads = MutableStateFlow<Map<String, List<UploadModel>>>(emptyMap())

    fun uploadsFlow(messageEid: String): Flow<List<UploadModel>> =
        uploads.map { it[messageEid].orEmpty() }.distinctUntilChanged()

    fun getUploads(messageEid: String): List<UploadModel> = uploads.value[messageEid].orEmpty()

    fun add(messageEid: String, upload: UploadModel) {
        uploads.update { it + (messageEid to it[messageEid].orEmpty() + upload) }
    }

    /**
     * The change is applied to every entry with a matching eid; an unknown id changes nothing.
     */
    fun update(uploadId: String, change: (UploadModel) -> UploadModel) {
        uploads.update { all ->
            all.mapValues { (_, list) -> list.map { if (it.eid == uploadId) change(it) else it } }
        }
    }

    /**
     * Removing a message's last upload leaves an empty list under its key; only clear removes the
     * key.
     */
    fun remove(uploadId: String) {
        uploads.update { all -> all.mapValues { (_, list) -> list.filterNot { it.eid == uploadId } } }
    }

    fun clear(messageEid: String) {
        uploads.update { it - messageEid }
    }
}
