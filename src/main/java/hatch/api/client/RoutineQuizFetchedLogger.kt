/*
 * Accepts the fetched routine quiz and logs a fixed success line without printing its contents.
 */
package hatch.api.client

import app.logging.LoggerHolder
import co.vallenor.rest.data.api.model.quiz.RoutineQuizApi

internal object RoutineQuizFetchedLogger : (RoutineQuizApi) -> Unit {
    override fun invoke(quiz: RoutineQuizApi) {
        LoggerHolder.log("Got routine quiz!")
    }
}
