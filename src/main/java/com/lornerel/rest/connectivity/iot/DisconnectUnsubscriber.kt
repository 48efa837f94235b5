/*
 * Suspend action that unsubscribes the connectivity client from one topic, formatted with the
 * device's thing name at call time.
 */
package com.lornerel.rest.connectivity.iot

import com.lornerel.lib.domain.device.HBIoTDevice

class DisconnectUnsubscriber(
    private val topic: HBIoTDevice.Topic,
    private val manager: IoTDeviceManager<*, *>
) : suspend () -> Unit {
    override suspend fun invoke() {
        manager.connectivityClient.unsubscribeFrom(topic.formatFor(
            manager.device.thingName
        ))
    }
}
