package com.lornerel.lib.domain.model.content.quiz

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Model class representing user's answers for routine quiz
 */
@JsonClass(generateAdapter = true)
data class RoutineQuizAnswers(
        @Json(name = "quizId")
        val quizId: Long,
        @Json(name = "macAddress")
        val macAddress: String,
        @Json(name = "valid")
        val valid: Boolean = true,
        @Json(name = "answers")
        val answers: List<Answer> = emptyList(),
        @Json(name = "testId")
        val testId: String? = null
)
