package hatch.api.client

import app.logging.LoggerHolder
import events.Event2

/**
 * Runs when the IoT device fetch starts; the event is not read.
 */
internal object IoTDeviceFetchLogger : (Event2) -> Unit {
    override fun invoke(event: Event2) {
        LoggerHolder.log("Fetching IoTDevices...")
    }
}
