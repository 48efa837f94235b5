/*
 * Logs a routine creation failure by giving LoggerHolder the matching message object.
 */
package hatch.api.client

import app.logging.LoggerHolder

internal object RoutineCreateErrorLogger : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
        LoggerHolder.logError(message = RoutineCreateErrorMessage)
    }
}
