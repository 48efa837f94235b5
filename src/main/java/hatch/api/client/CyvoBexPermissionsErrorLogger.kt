/*
 * Logs a Rest Plus permissions failure by giving LoggerHolder the message object.
 */
package hatch.api.client

import app.logging.LoggerHolder

internal object CyvoBexPermissionsErrorLogger : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
        LoggerHolder.logError(message = CyvoBexPermissionsErrorMessage)
    }
}
