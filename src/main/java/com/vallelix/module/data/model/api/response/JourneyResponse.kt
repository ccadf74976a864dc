/*
 * Holds a journey with its steps and, in meta, the progress and optional quiz results. meta and
 * progress both default to fresh instances, so they are never null after parsing when the keys are
 * absent, and status can read through them without checks.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/**
 * A journey with the current user's progress in [meta]. Dates are ISO-8601 strings.
 */
data class JourneyResponse(
    @SerializedName("eid")
    val eid: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("background_color")
    val backgroundColor: String? = null,
    @SerializedName("background_image_url")
    val backgroundImageUrl: String? = null,
    @SerializedName("created_at")
    val createdAt: String? = null,
    @SerializedName("steps")
    val steps: List<Step> = emptyList(),
    @SerializedName("meta")
    val meta: Meta = Meta(),
) {
    /**
     * The user's progress status, e.g. "new" or "completed"; empty when unknown.
     */
    val status: String
        get() = meta.progress.progressStatus.orEmpty()

    /**
     * completionStatus and type stay raw strings and are null when absent.
     */
    data class Step(
        @SerializedName("eid")
        val eid: String = "",
        @SerializedName("title")
        val title: String = "",
        @SerializedName("completion_status")
        val completionStatus: String? = null,
        @SerializedName("type")
        val type: String? = null,
    )

    /**
     * progress defaults to an empty Progress, while quiz is null when the key is absent.
     */
    data class Meta(
        @SerializedName("progress")
        val progress: Progress = Progress(),
        @SerializedName("quiz")
        val quiz: Quiz? = null,
    )

    /**
     * The step counts default to 0. A ratio such as completedSteps / totalSteps, where 3 of 4
     * gives 75 percent, needs a guard for a totalSteps of 0.
     */
    data class Progress(
        @SerializedName("progress_status")
        val progressStatus: String? = null,
        @SerializedName("total_steps")
        val totalSteps: Int = 0,
        @SerializedName("completed_steps")
        val completedSteps: Int = 0,
        @SerializedName("enrolled_at")
        val enrolledAt: String? = null,
        @SerializedName("started_at")
        val startedAt: String? = null,
        @SerializedName("completed_at")
        val completedAt: String? = null,
    )

    /**
     * chosenCorrectly and totalQuestions are plain counts that default to 0, and questions
     * defaults to an empty list.
     */
    data class Quiz(
        @SerializedName("chosen_correctly")
        val chosenCorrectly: Int = 0,
        @SerializedName("total_questions")
        val totalQuestions: Int = 0,
        @SerializedName("questions")
        val questions: List<Question> = emptyList(),
    ) {
        // answeredCorrectly is nullable, so null, true and false are three distinct states.
        data class Question(
            @SerializedName("eid")
            val eid: String = "",
            @SerializedName("title")
            val title: String = "",
            @SerializedName("answered_correctly")
            val answeredCorrectly: Boolean? = null,
        )
    }
}
