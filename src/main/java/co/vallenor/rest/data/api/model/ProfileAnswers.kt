/*
 * Moshi-serialised wrapper around a list of question and answer pairs.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProfileAnswers(
    val questions: List<QuestionAnswerPair>,
)
