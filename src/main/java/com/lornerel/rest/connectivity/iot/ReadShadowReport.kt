/*
 * Reports the shadow update through the device manager, then returns that same update to the
 * caller.
 */
package com.lornerel.rest.connectivity.iot

import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate

internal class ReadShadowReport(
    private val shadow: ShadowUpdate,
    private val manager: IoTDeviceManager<*, *>
) {
    suspend fun run(): ShadowUpdate {
        manager.reportDeviceStatus(shadow)
        return shadow
    }
}
