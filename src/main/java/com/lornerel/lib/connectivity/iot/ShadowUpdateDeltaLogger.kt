/*
 * Logs an incoming shadow delta's version beside the version of the shadow the device state
 * machine currently holds.
 */
package com.lornerel.lib.connectivity.iot

import co.vallenor.rest.domain.device.connectivity.IoTDeviceManager
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate

class ShadowUpdateDeltaLogger(val impl: IoTDeviceManagerImpl) {
    suspend operator fun invoke(delta: ShadowUpdate<*>) {
        // The device shadow version is null when no current shadow is held.
        LogFactory.appendLog(
            impl.loggerProvider.logger(),
            IoTDeviceManager.Event.ShadowUpdateDelta,
            mapOf(
                "Delta Version" to delta.version(),
                "Device Shadow Version" to impl.deviceStateMachine.currentShadow()?.version()
            )
        )
    }
}
