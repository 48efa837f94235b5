/*
 * Pairs a questionId with an answerId, both required non-null strings.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QuestionAnswer(
  val questionId: String,
  val answerId: String,
)
