/*
 * Maps a quiz question from the journey API response to QuizQuestionModel, copying eid, title and
 * answeredCorrectly unchanged.
 */
package com.vallelix.feature.journeys.quiz

import com.vallelix.module.data.model.api.response.JourneyResponse
import com.vallelix.module.data.model.domain.QuizQuestionModel

fun JourneyResponse.Quiz.Question.asModel() = QuizQuestionModel(
    eid = eid,
    title = title,
    answeredCorrectly = answeredCorrectly
)
