package co.vallenor.rest.data.api.model.quiz

import com.squareup.moshi.JsonClass

/**
 * Encapsulating class for the user's answers to the questions
 *
 * @property quizId The id of the quiz
 * @property macAddress The mac address of the device
 * @property valid Defines whether the quiz is valid or not. Default to true
 * @property answers The user's answers
 * @property testId The optional test id
 */
@JsonClass(generateAdapter = true)
data class RoutineQuizAnswersApi(
    val quizId: Long,
    val macAddress: String,
    val valid: Boolean = true,
    val answers: kotlin.collections.List<AnswerApi> = emptyList(),
    val testId: String? = null
)
