package hatch.api.client

import app.logging.LoggerHolder
import events.Event2

/**
 * Runs when IoT device registration starts; the event is not read.
 */
internal object IoTDeviceRegisterLogger : (Event2) -> Unit {
    override fun invoke(event: Event2) {
        LoggerHolder.log("Registering IoTDevice...")
    }
}
