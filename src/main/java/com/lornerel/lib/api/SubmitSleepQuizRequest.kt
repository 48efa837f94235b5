/*
 * Sends the routine quiz answers through the authenticated service, suspends until it answers,
 * logs the result, and returns it, or null if the service completes empty.
 */
package com.lornerel.lib.api

import com.lornerel.lib.domain.model.content.quiz.RoutineQuizAnswers

import kotlinx.coroutines.rx2.awaitSingleOrNull

import timber.log.Timber

suspend fun HatchAPIClient.submitSleepQuizRequest(quizAnswers: RoutineQuizAnswers): Map<String, Any>? {
    return authHatchService.submitSleepQuiz(quizAnswers).awaitSingleOrNull().also {
        Timber.d("Got Quiz Response: $it!")
    }
}
