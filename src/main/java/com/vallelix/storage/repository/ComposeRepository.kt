package com.vallelix.storage.repository

import com.vallelix.module.data.model.domain.ComposeMessageModel
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/**
 * Drafts of messages being written (comments, updates, chat messages, edits), per eid, kept in
 * memory.
 */
@Singleton
class ComposeRepository @Inject constructor() {

    private val drafts = MutableStateFlow<Map<String, ComposeMessageModel>>(emptyMap())

    fun saveMessage(message: ComposeMessageModel) {
        drafts.update { it + (message.eid to message) }
    }

    /** Emits the draft once it is stored, and again after each change. */
    fun getMessageByEidFlow(eid: String): Flow<ComposeMessageModel> = drafts.map { it[eid] }.filterNotNull()

    fun deleteMessage(eid: String) {
        drafts.update { it - eid }
    }
}
