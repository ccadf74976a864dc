/*
 * One journey as shown on screen. It holds its id and title, an optional tile colour and image
 * url, and its status. Progress is a Float alongside total and completed step counts. It also
 * holds optional dates kept as strings, its steps and an optional quiz.
 */
package com.vallelix.feature.journeys.detail

import com.vallelix.module.data.model.domain.JourneyStatus
import com.vallelix.module.data.model.domain.JourneysModel

data class JourneysUiModel(
    val id: String,
    val title: String,
    val tileColor: String?,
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
    val steps: List<JourneyStepUiModel.Step>,
    val quiz: JourneysModel.QuizModel?
)
