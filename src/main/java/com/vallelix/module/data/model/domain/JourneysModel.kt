/*
 * A journey with its progress, counts of steps, a list of steps and an optional quiz. The progress
 * value and the step counts are separate fields, and nothing here derives one from the others.
 */
package com.vallelix.module.data.model.domain

/**
 * The dates are ISO-8601 strings as the server sends them.
 */
data class JourneysModel(
    val eid: String,
    val title: String,
    val backgroundColor: String?,
    val isNew: Boolean,
    val status: JourneyStatus,
    val progress: Float,
    val totalSteps: Int,
    val completedSteps: Int,
    val assignedDate: String?,
    val startedDate: String?,
    val completionDate: String?,
    val createdDate: String?,
    val imageUrl: String?,
    val steps: List<StepsModel>,
    val quiz: QuizModel?
) {
    /**
     * One step of a journey; its status uses the same JourneyStatus values as the journey itself.
     */
    data class StepsModel(
        val status: JourneyStatus,
        val type: StepType,
        val title: String,
        val eid: String
    )

    /**
     * Quiz score as the number of correct questions out of the total, with the result for each
     * question.
     */
    data class QuizModel(
        val correctQuestions: Int,
        val totalQuestions: Int,
        val questions: List<QuizQuestionModel>
    )
}
