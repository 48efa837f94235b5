/*
 * Records each survey answer as an analytics user property, with the question id as the name and
 * the answer id as the value, then logs whether the whole batch went through.
 */
package app.persona

import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.logging.LoggerHolder
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.model.QuestionAndAnswer

class UploadPersonaData(
    private val analyticsManager: AnalyticsTracker,
) {
    fun trackAnswers(answers: List<QuestionAndAnswer>) {
        runCatching {
            // Answers are sent one at a time in list order, and an empty list makes no tracker
            // calls.
            answers.forEach { questionAnswers ->
                analyticsManager.setUserProperty(
                    propertyName = questionAnswers.questionId, value = questionAnswers.answerId
                )
            }
        }.rethrowIfError()
            .onFailure { error ->
                if (error.isRealCancellation()) throw error
                LoggerHolder.logDebug(error) { "Failed to upload persona data" }
            }
            .onSuccess {
                LoggerHolder.logWarning { "Successfully uploaded persona data" }
            }
    }
}
