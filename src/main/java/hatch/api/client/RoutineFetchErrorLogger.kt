/*
 * Logs a routine fetch failure by giving LoggerHolder the matching message object.
 */
package hatch.api.client

import app.logging.LoggerHolder

internal object RoutineFetchErrorLogger : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
        LoggerHolder.logError(message = RoutineFetchErrorMessage)
    }
}
