/*
 * Logs an IoTDevice fetch failure by giving LoggerHolder the matching message object.
 */
package hatch.api.client

import app.logging.LoggerHolder

internal object IoTDeviceFetchErrorLogger : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
        LoggerHolder.logError(message = IoTDeviceFetchErrorMessage)
    }
}
