/*
 * Posts and fetches profile survey answers through ProfileService, wrapping each call in
 * executeAPICall with this class name and an operation label, then unwrapping the result with
 * unwrapOrThrow. Domain QuestionAndAnswer pairs are copied field by field into API QuestionAnswer
 * objects for posting, and fetched answers are copied back the same way, keeping only questionId
 * and answerId.
 */
package app.repository2

import app.api.SurveyRepository
import hatch.api.client.executeAPICall
import hatch.api.client.unwrapOrThrow
import co.vallenor.rest.data.api.model.ProfileQuestionsRequestBody
import co.vallenor.rest.data.api.model.QuestionAnswer
import co.vallenor.rest.data.api.service.ProfileService
import co.vallenor.rest.domain.model.QuestionAndAnswer

class ProfileRepositoryImpl(
    private val profileService: ProfileService
) : SurveyRepository {

    /**
     * The unwrapped response value is discarded; the call is made only for its effect on the
     * server.
     */
    override suspend fun saveQuestionAnswers(answers: List<QuestionAndAnswer>) {
        executeAPICall("ProfileRepositoryImpl", "postProfileQuestions") {
            profileService.profileQuestions(
                body = answers.toProfileQuestionsRequestBody()
            )
        }.unwrapOrThrow()
    }

    /**
     * The server's question order is kept, and an empty questions list yields an empty result.
     */
    override suspend fun getQuestionAnswers(): List<QuestionAndAnswer> =
        executeAPICall("ProfileRepositoryImpl", "getProfileQuestion") {
            profileService.getProfileAnswers()
        }.unwrapOrThrow().questions.map { answer ->
            QuestionAndAnswer(
                questionId = answer.questionId,
                answerId = answer.answerId
            )
        }

    /**
     * Declared as a public member extension, so callers need a ProfileRepositoryImpl in scope;
     * input order and duplicates pass through unchanged.
     */
    fun List<QuestionAndAnswer>.toProfileQuestionsRequestBody() =
        ProfileQuestionsRequestBody(
            questions = map { questionAndAnswer ->
                QuestionAnswer(
                    questionId = questionAndAnswer.questionId,
                    answerId = questionAndAnswer.answerId
                )
            }
        )
}
