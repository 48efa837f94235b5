/*
 * Logs a device de-registration failure by giving LoggerHolder the matching message object.
 */
package hatch.api.client

import app.logging.LoggerHolder

internal object DeviceDeregisterErrorLogger : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
        LoggerHolder.logError(
            message = DeviceDeregisterErrorMessage
        )
    }
}
