/*
 * Logs an IoTDevice creation failure by giving LoggerHolder the matching message object.
 */
package hatch.api.client

import app.logging.LoggerHolder

internal object IoTDeviceCreateErrorLogger : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
        LoggerHolder.logError(
            message = IoTDeviceCreateErrorMessage
        )
    }
}
