package hatch.api.client

import app.logging.LoggerHolder
import events.Event2

/**
 * Runs when IoT device creation starts; the event is not read.
 */
internal object IoTDeviceCreateLogger : (Event2) -> Unit {
    override fun invoke(event: Event2) {
        LoggerHolder.log("Creating IoTDevice...")
    }
}
