package com.vallelix.storage.repository.message

import com.vallelix.module.data.model.domain.TranslationModel
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/**
 * The translations the user asked for, kept in memory by message eid.
 */
@Singleton
class MessageTranslationRepository @Inject constructor() {

    private val translations = MutableStateFlow<Map<String, TranslationModel>>(emptyMap())

    /** The message's translation, again after each change; null while it has none. */
    fun getTranslationsByEidFlow(eid: String): Flow<TranslationModel?> =
        translations.map { it[eid] }.distinctUntilChanged()

    fun saveTranslation(eid: String, translation: TranslationModel) {
        translations.update { it + (eid to translation) }
    }
}
