/*
 * A quiz question whose correctness flag is nullable.
 */
package com.vallelix.module.data.model.domain

data class QuizQuestionModel(
    val eid: String,
    val title: String,
    val answeredCorrectly: Boolean?
)
