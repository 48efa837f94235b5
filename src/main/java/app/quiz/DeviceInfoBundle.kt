package app.quiz

import co.vallenor.rest.data.api.model.quiz.QuestionApi

/**
 * A routine quiz as the backend serves it (RoutineQuizApi): its id and its questions.
 */
interface DeviceInfoBundle {
    val id: Long
    val questions: List<QuestionApi>
}
