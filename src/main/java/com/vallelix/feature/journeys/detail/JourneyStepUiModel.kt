/*
 * Display items for a journey's steps; Step, the one case here, carries a title, a StepType, a
 * completed flag and an id.
 */
package com.vallelix.feature.journeys.detail

import com.vallelix.module.data.model.domain.StepType

sealed class JourneyStepUiModel {

    data class Step(
        val title: String,
        val type: StepType,
        val completed: Boolean,
        val id: String
    ) : JourneyStepUiModel()
}
