/*
 * Fetches question answers from the survey repository, hands them to UploadPersonaData for
 * tracking, then logs the outcome.
 */
package app.persona

import app.api.SurveyRepository
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.logging.LoggerHolder

class FetchAndUploadPersonaData(
    private val profileRepository: SurveyRepository,
    private val uploadPersonaData: UploadPersonaData,
) {
    suspend operator fun invoke() {
        runCatching {
            profileRepository.getQuestionAnswers().let {
                uploadPersonaData.trackAnswers(it)
            }
        }.rethrowIfError()
            .onFailure { error ->
                if (error.isRealCancellation()) throw error
                // Errors that are not real cancellations are only logged here, so the caller sees
                // a normal return.
                LoggerHolder.logDebug(error) { "Failed to fetch upload persona data" }
            }
            .onSuccess {
                LoggerHolder.logWarning { "Successfully fetched and uploaded persona data" }
            }
    }
}
