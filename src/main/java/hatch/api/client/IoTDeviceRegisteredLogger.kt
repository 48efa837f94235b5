/*
 * Accepts the registered IoTDeviceApi and logs a fixed success line without printing any of its
 * fields.
 */
package hatch.api.client

import app.logging.LoggerHolder
import co.vallenor.rest.data.api.model.IoTDeviceApi

internal object IoTDeviceRegisteredLogger : (IoTDeviceApi) -> Unit {
    override fun invoke(api: IoTDeviceApi) {
        LoggerHolder.log("IoTDevice registered!")
    }
}
