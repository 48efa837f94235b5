/*
 * Saves quiz question and answer pairings to the profile and then uploads persona data, inside a
 * performance trace. invoke maps the outcome to RoutineResult: Saved on success, Skipped after a
 * warning log on any ordinary failure. Cancellation is rethrown by the inner block and caught by
 * the outer one. After the metric is stopped as UserAbandonment, getOrThrow rethrows it to the
 * caller.
 */
package co.vallenor.rest.usecase.onboarding

import co.vallenor.rest.domain.model.QuestionAnswerPairing
import co.vallenor.rest.domain.repository.ProfileRepository
import app.tracking.PerformanceMetric
import co.vallenor.rest.domain.tracing.PerformanceTracer
import co.vallenor.rest.usecase.profile.UploadPersonaData
import co.vallenor.rest.usecase.obvalor.RoutineResult
import co.vallenor.util.extensions.isCancellation
import app.flow.timeout.normalizeFailure
import co.vallenor.util.kotlin.toResultFailure
import logging.AppLogger

class SaveQuiz(
    private val profileRepository: ProfileRepository,
    private val uploadPersonaData: UploadPersonaData,
    private val performanceTracer: PerformanceTracer,
) {
    companion object {
        private const val ERROR_MESSAGE: String = "error-message"
    }

    suspend operator fun invoke(questionAndAnswerPairings: List<QuestionAnswerPairing>): RoutineResult {
        // createMetric may return null, and every metric call is null-safe, so without a metric
        // the save still runs and returns the same result.
        val metric = performanceTracer.createMetric(SaveQuizTrace(), null)

        val saveResult = runCatching {
            metric?.start()

            // The inner block turns save failures into Skipped, so the outer block only sees
            // cancellation or a failure from metric start.
            runCatching {
                // The persona upload runs only after the answers are saved. If saving throws, the
                // upload is skipped and the result is Skipped.
                profileRepository.saveQuestionAnswers(questionAndAnswerPairings)

                uploadPersonaData(
                    questionAndAnswerPairings = questionAndAnswerPairings
                )
            }.normalizeFailure().fold(
                onSuccess = { RoutineResult.Saved },
                onFailure = { error ->
                    // Cancellation must propagate to the caller
                    if (error.isCancellation()) throw error
                    AppLogger.w(error) { "Error saving question answers" }
                    RoutineResult.Skipped
                }
            )
        }
        val tracedResult = saveResult.toResultFailure()

        tracedResult.exceptionOrNull()?.let { error ->
            metric?.let { perfMetric ->
                val metricStatus = if (error.isCancellation()) {
                    PerformanceMetric.Result.UserAbandonment
                } else {
                    perfMetric.addAttribute(ERROR_MESSAGE, error.message ?: "")
                    PerformanceMetric.Result.Failure(error)
                }
                perfMetric.stop(metricStatus)
            }
        }

        if (tracedResult.isSuccess) {
            metric?.stop(PerformanceMetric.Result.Success)
        }

        return saveResult.getOrThrow()
    }
}
