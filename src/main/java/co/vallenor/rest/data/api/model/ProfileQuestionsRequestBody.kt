/*
 * Moshi-serialised request body wrapping a list of QuestionAnswer entries.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProfileQuestionsRequestBody(
    val questions: List<QuestionAnswer>,
)
