/*
 * Handles an accepted shadow update: it records a tracking event that compares versions, then
 * pushes the topic and update pair to the inbound observer.
 */
package com.lornerel.lib.connectivity.iot

import co.vallenor.rest.domain.device.connectivity.IoTDeviceManager
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate

internal suspend fun IoTDeviceManagerImpl<*>.handleShadowUpdateAccepted(
    topic: String,
    update: ShadowUpdate<*>
) {
    getReferences().device.trackEvent(
        IoTDeviceManager.Event.ShadowUpdateAccepted, mapOf(
            "Shadow Update Version" to update.version,
            "Device Shadow Version" to deviceStateMachine.lastUpdate()?.version
        )
    )

    inboundShadowObserver.onNext(topic to update)
}
