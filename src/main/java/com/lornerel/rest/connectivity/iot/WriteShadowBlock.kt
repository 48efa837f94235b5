/*
 * Applies a shadow update through the manager only when asked to, then publishes it and its
 * optional log to the manager's outbound shadow observer, addressed to the device's shadow update
 * topic.
 */
package com.lornerel.rest.connectivity.iot

import com.lornerel.lib.domain.device.HBIoTDevice
import com.lornerel.lib.domain.protocol.shadow.Log
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate

internal class WriteShadowBlock(
    private val shouldProcess: Boolean,
    private val manager: IoTDeviceManager<*, *>,
    private val shadowMessage: ShadowUpdate,
    private val log: Log?
) {
    fun run() {
        // When shouldProcess is false, process is skipped, but the publish below still runs.
        if (shouldProcess) {
            manager.process(shadowMessage)
        }

        manager.outboundShadowObserver.onNext(
            Triple(
                HBIoTDevice.Topic.ShadowUpdate.formatFor(manager.device.thingName),
                shadowMessage,
                log
            )
        )
    }
}
