/*
 * Holds a translated title, body and answer texts, all optional.
 */
package com.vallelix.module.data.model.domain

data class TranslationModel(
    val eid: String,
    val title: String?,
    val body: String?,
    val answers: List<Answer>?
) {
    data class Answer(val eid: String, val answer: String?)
}
