/*
 * Connects the ProfileRepository contract to ProfileService. Reads turn the response's questions
 * into QuestionAnswerPairing values, and writes turn pairings into a ProfileQuestionsRequestBody.
 * Both calls run through executeAPICall and then getDataOrThrow.
 */
package co.vallenor.rest.repository

import co.vallenor.rest.data.api.executeAPICall
import co.vallenor.rest.data.api.getDataOrThrow
import co.vallenor.rest.data.api.model.ProfileQuestionsRequestBody
import co.vallenor.rest.data.api.model.QuestionAnswer
import co.vallenor.rest.data.api.service.ProfileService
import co.vallenor.rest.domain.model.QuestionAnswerPairing
import co.vallenor.rest.domain.repository.ProfileRepository

class ProfileRepositoryImpl(
    private val profileService: ProfileService
) : ProfileRepository {

    /**
     * Each returned question keeps only its questionId and answerId, in response order, and an
     * empty questions list gives an empty result.
     */
    override suspend fun getProfileQuestions(): List<QuestionAnswerPairing> {
        return executeAPICall(
            className = "ProfileRepositoryImpl",
            function = "getProfileQuestion",
        ) {
            profileService.getProfileAnswers()
        }.getDataOrThrow().questions.map {
            QuestionAnswerPairing(
                it.questionId,
                it.answerId
            )
        }
    }

    /**
     * The unwrapped response data is used only for getDataOrThrow's effect and then dropped, so
     * this returns Unit.
     */
    override suspend fun postProfileQuestions(questionAndAnswerPairings: List<QuestionAnswerPairing>) {
        executeAPICall(
            className = "ProfileRepositoryImpl",
            function = "postProfileQuestions",
        ) {
            profileService.profileQuestions(questionAndAnswerPairings.toProfileQuestionsRequestBody())
        }.getDataOrThrow()
    }

    /**
     * As a member extension it is callable only with this repository in scope; it maps each
     * pairing one-to-one into a QuestionAnswer, keeping order and duplicates.
     */
    fun List<QuestionAnswerPairing>.toProfileQuestionsRequestBody() : ProfileQuestionsRequestBody{
        return ProfileQuestionsRequestBody(
            questions = this.map{
                QuestionAnswer(
                    questionId = it.questionId,
                    answerId = it.answerId,
                )
            }
        )
    }

}
