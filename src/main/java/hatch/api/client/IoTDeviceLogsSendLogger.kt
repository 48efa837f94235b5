package hatch.api.client

import app.logging.LoggerHolder
import events.Event2

/**
 * Runs when sending IoT device logs starts; the event is not read.
 */
internal object IoTDeviceLogsSendLogger : (Event2) -> Unit {
    override fun invoke(event: Event2) {
        LoggerHolder.log("Sending IoTDevice logs...")
    }
}
