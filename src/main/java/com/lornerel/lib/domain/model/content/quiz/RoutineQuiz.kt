package com.lornerel.lib.domain.model.content.quiz

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Model class representing routine quiz structure
 */
@JsonClass(generateAdapter = true)
data class RoutineQuiz(
        @Json(name = "id")
        val id: Long,
        @Json(name = "questions")
        val questions: List<Question>
)
