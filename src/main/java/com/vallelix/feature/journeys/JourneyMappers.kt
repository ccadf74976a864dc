/*
 * Converts journey API responses into domain models and domain models into UI models. Private
 * helpers derive progress, status and step type from response counts and strings. Any unrecognized
 * status string maps to TO_COMPLETE, and any step type other than "question" maps to PAGE. The
 * quiz stays a domain model in the UI model.
 */
package com.vallelix.feature.journeys

import com.vallelix.feature.journeys.detail.JourneyStepUiModel
import com.vallelix.feature.journeys.detail.JourneysUiModel
import com.vallelix.feature.journeys.quiz.asModel
import com.vallelix.module.data.model.api.response.JourneyResponse
import com.vallelix.module.data.model.domain.JourneyStatus
import com.vallelix.module.data.model.domain.JourneysModel
import com.vallelix.module.data.model.domain.StepType

/**
 * isNew is true only when progressStatus is exactly "new"; that status still maps to TO_COMPLETE.
 */
fun JourneyResponse.asModel() = JourneysModel(
    eid = eid,
    title = title,
    backgroundColor = backgroundColor,
    isNew = meta.progress.progressStatus == "new",
    status = mapStatus(),
    progress = calculateProgress(),
    totalSteps = meta.progress.totalSteps,
    completedSteps = meta.progress.completedSteps,
    assignedDate = meta.progress.enrolledAt,
    startedDate = meta.progress.startedAt,
    completionDate = meta.progress.completedAt,
    createdDate = createdAt,
    imageUrl = backgroundImageUrl,
    steps = steps.map {
        // Each response step becomes a domain step through the step-level status and type helpers.
        JourneysModel.StepsModel(
            status = it.mapStatus(),
            type = it.mapStepType(),
            title = it.title,
            eid = it.eid,
        )
    },
    quiz = meta.quiz?.asModel()
)

/**
 * The UI id takes eid, and each step is reduced to the step UI form.
 */
fun JourneysModel.asUiModel(): JourneysUiModel {
    return JourneysUiModel(
        id = eid,
        title = title,
        tileColor = backgroundColor,
        isNew = isNew,
        status = status,
        progress = progress,
        totalSteps = totalSteps,
        completedSteps = completedSteps,
        assignedDate = assignedDate,
        startedDate = startedDate,
        completionDate = completionDate,
        createdDate = createdDate,
        imageUrl = imageUrl,
        steps = steps.map { it.asUiModel() },
        quiz = quiz
    )
}

/**
 * Converting to Float makes this a float division, so 3 of 4 steps gives 0.75. With 0 of 0 steps
 * the result is NaN, which is replaced by 0f.
 */
private fun JourneyResponse.calculateProgress(): Float {
    return (meta.progress.completedSteps.toFloat() / meta.progress.totalSteps).takeUnless { it.isNaN() } ?: 0f
}

private fun JourneyResponse.mapStatus(): JourneyStatus {
    return when (meta.progress.progressStatus) {
        "completed" -> JourneyStatus.COMPLETED
        else -> JourneyStatus.TO_COMPLETE
    }
}

/**
 * Only the exact string "completed" counts as done; null or any other value means TO_COMPLETE.
 */
private fun JourneyResponse.Step.mapStatus(): JourneyStatus {
    return when (completionStatus) {
        "completed" -> JourneyStatus.COMPLETED
        else -> JourneyStatus.TO_COMPLETE
    }
}

private fun JourneyResponse.Step.mapStepType(): StepType {
    return when (type) {
        "question" -> StepType.QUESTION
        else -> StepType.PAGE
    }
}

/**
 * completed is true only for COMPLETED, and the step's eid becomes its id.
 */
private fun JourneysModel.StepsModel.asUiModel(): JourneyStepUiModel.Step = JourneyStepUiModel.Step(
    title = title,
    type = type,
    completed = status == JourneyStatus.COMPLETED,
    id = eid
)

/**
 * correctQuestions comes from chosenCorrectly. Each question is converted by the asModel that
 * matches its receiver type.
 */
private fun JourneyResponse.Quiz.asModel(): JourneysModel.QuizModel {
    return JourneysModel.QuizModel(
        correctQuestions = chosenCorrectly,
        totalQuestions = totalQuestions,
        questions = this.questions.map { it.asModel() }
    )
}
