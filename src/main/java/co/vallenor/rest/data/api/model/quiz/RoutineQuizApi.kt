package co.vallenor.rest.data.api.model.quiz

import app.quiz.DeviceInfoBundle
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Quiz object from the Backend
 *
 * @property id The identifier for this specific quiz
 * @property questions The list of relevant questions
 */
@JsonClass(generateAdapter = true)
data class RoutineQuizApi(
    @Json(name = "id")
    override val id: Long,
    @Json(name = "questions")
    override val questions: List<QuestionApi>
) : DeviceInfoBundle
