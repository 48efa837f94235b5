/*
 * Logs an IoTDevice registration failure by giving LoggerHolder the matching message object.
 */
package hatch.api.client

import app.logging.LoggerHolder

internal object IoTDeviceRegisterErrorLogger : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
        LoggerHolder.logError(
            message = IoTDeviceRegisterErrorMessage
        )
    }
}
