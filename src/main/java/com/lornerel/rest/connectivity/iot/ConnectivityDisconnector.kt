/*
 * Suspend action that disconnects the manager's connectivity client when invoked.
 */
package com.lornerel.rest.connectivity.iot

internal class ConnectivityDisconnector(
    private val manager: IoTDeviceManager<*, *>
) : suspend () -> Unit {
    override suspend fun invoke() {
        manager.connectivityClient.disconnect()
    }
}
