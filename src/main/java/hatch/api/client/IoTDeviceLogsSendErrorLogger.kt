/*
 * Logs a failure to send IoTDevice logs by giving LoggerHolder the matching message object.
 */
package hatch.api.client

import app.logging.LoggerHolder

internal object IoTDeviceLogsSendErrorLogger : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
        LoggerHolder.logError(
            message = IoTDeviceLogsSendErrorMessage
        )
    }
}
