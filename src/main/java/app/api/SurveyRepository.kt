/*
 * Saves and reads back survey answers as whole lists of question-answer pairs, with no lookup by
 * question.
 */
package app.api

import co.vallenor.rest.domain.model.QuestionAndAnswer

/**
 * Persists survey question-answer pairings.
 */
interface SurveyRepository {
    suspend fun saveQuestionAnswers(questionAndAnswerPairings: List<QuestionAndAnswer>)

    suspend fun getQuestionAnswers(): List<QuestionAndAnswer>
}
