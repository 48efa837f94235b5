/*
 * Callback for a renamed device object that logs a fixed confirmation without reading it.
 */
package hatch.api.client

import app.logging.LoggerHolder
import co.vallenor.rest.data.api.model.IoTDeviceApi

internal object IoTDeviceRenameLogger : (IoTDeviceApi) -> Unit {

    override fun invoke(api: IoTDeviceApi) {
        LoggerHolder.instance.log("IoTDevices renamed!")
    }

}
