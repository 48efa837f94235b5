package onboarding3

import app.api.SurveyRepository
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.logging.LoggerHolder
import app.persona.UploadPersonaData
import app.obvalor.UpdateResult
import co.vallenor.rest.domain.model.QuestionAndAnswer

internal class SaveQuiz(
    private val profileRepository: SurveyRepository,
    private val uploadPersonaData: UploadPersonaData,
) {

    /**
     * Saves the quiz answers and, if successful, passes them on to the persona upload.
     */
    suspend operator fun invoke(questionAndAnswerPairings: List<QuestionAndAnswer>): UpdateResult {
        return runCatching {
            // The upload runs only after the answers are saved. A throw from either step skips the
            // rest.
            profileRepository.saveQuestionAnswers(questionAndAnswerPairings)
            uploadPersonaData.trackAnswers(questionAndAnswerPairings)
        }.rethrowIfError()
            // Real cancellations are passed on instead of being reported as an error
            .also { result -> result.exceptionOrNull()?.let { if (it.isRealCancellation()) throw it } }
            .let {
                if (it.isSuccess) {
                    UpdateResult.SUCCESS
                } else {
                    // Every failure other than a real cancellation, from saving or from uploading,
                    // is logged and maps to UNKNOWN_ERROR.
                    LoggerHolder.instance.logError(it.exceptionOrNull()) {
                        "Error saving question answers"
                    }
                    UpdateResult.UNKNOWN_ERROR
                }
            }
    }
}
