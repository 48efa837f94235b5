/*
 * Accepts a string-keyed map and logs a fixed line saying the IoTDevice was created.
 */
package hatch.api.client

import app.logging.LoggerHolder

internal object IoTDeviceCreatedLogger : (Map<String, Any>) -> Unit {
    override fun invoke(ignored: Map<String, Any>) {
        LoggerHolder.log("IoTDevice created!")
    }
}
