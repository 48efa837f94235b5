/*
 * Logs a routine quiz fetch failure by giving LoggerHolder the matching message object.
 */
package hatch.api.client

import app.logging.LoggerHolder

internal object RoutineQuizFetchErrorLogger : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
        LoggerHolder.logError(
            message = RoutineQuizFetchErrorMessage
        )
    }
}
