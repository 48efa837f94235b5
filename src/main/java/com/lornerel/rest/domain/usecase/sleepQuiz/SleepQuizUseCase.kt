/*
 * Fetches and submits the sleep quiz with fixed id 2 through the content repository, wrapping each
 * outcome in an OperationResult. The flow emits a single success or error per collection, while
 * submit returns nothing and only logs unexpected failures.
 */
package com.lornerel.rest.domain.usecase.sleepQuiz

import com.lornerel.lib.domain.model.content.quiz.RoutineQuiz
import com.lornerel.lib.domain.model.content.quiz.RoutineQuizAnswers
import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.rest.util.OperationResult
import timber.log.Timber
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx2.await
import java.io.IOException
import java.util.concurrent.CancellationException

/**
 * Id of the Riot sleep quiz
 */
private const val RIOT_SLEEP_QUIZ_ID = 2L

class SleepQuizUseCase(
    private val contentRepository: ContentRepository
) {

    /**
     * Cold flow, so each collector starts a new fetch; await suspends on the Rx source until it
     * yields the quiz or throws.
     */
    val sleepQuiz:  Flow<OperationResult<RoutineQuiz>> = flow {
        val result = try {
            val quiz = contentRepository.fetchRoutineQuiz(RIOT_SLEEP_QUIZ_ID).await()
            OperationResult.success(quiz)
        } catch(e: Throwable) {
            // Cancellation propagates; timeouts are reported as errors
            if (e is CancellationException && e !is TimeoutCancellationException) throw e
            OperationResult.error(
                errorMessage = e.message,
                error = e
            )
        }
        emit(result)
    }

    /**
     * Submit sleep quiz to the server.
     * @param routineQuizAnswers answers to be sent to the server
     */
    suspend fun submit(routineQuizAnswers: RoutineQuizAnswers) {
        // Non-cancellation failures, including timeouts, become an error result here, so they
        // never reach the caller of submit.
        val result = try {
            OperationResult.success(contentRepository.submitSleepQuiz(routineQuizAnswers))
        } catch (e: Throwable) {
            if (e is CancellationException && e !is TimeoutCancellationException) throw e
            OperationResult.error(
                errorMessage = e.message,
                error = e
            )
        }

        // Only a timeout can be a CancellationException at this point, so timeouts and
        // IOExceptions go unlogged and all other failures are logged.
        if(result is OperationResult.Error && result.error !is CancellationException && result.error !is IOException) {
            Timber.e(result.error, "Error submitting sleep quiz")
        }
    }
}
