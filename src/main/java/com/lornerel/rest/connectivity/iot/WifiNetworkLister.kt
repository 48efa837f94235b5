/*
 * Suspend supplier that returns the manager's Wi-Fi result JSON, suspending until
 * waitForWifiResult returns.
 */
package com.lornerel.rest.connectivity.iot

import com.lornerel.rest.domain.protocol.ble.Json

internal class WifiNetworkLister(
    private val manager: IoTDeviceManager<*, *>
) : suspend () -> Json {
    override suspend fun invoke(): Json = manager.waitForWifiResult()
}
