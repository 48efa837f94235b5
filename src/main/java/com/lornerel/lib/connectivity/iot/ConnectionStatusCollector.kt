/*
 * Turns MQTT connection events into shadow-category log entries on the manager, so a collector of
 * connection events can report link status.
 */
package com.lornerel.lib.connectivity.iot

import com.lornerel.lib.domain.protocol.shadow.Log
import kotlinx.coroutines.flow.FlowCollector
import mqtt.ConnectionManager.ConnectionEvent

internal class ConnectionStatusCollector(
    private val impl: IoTDeviceManagerImpl<*>
) : FlowCollector<ConnectionEvent> {
    override suspend fun emit(value: ConnectionEvent) {
        handleConnectionState(value)
    }

    private suspend fun handleConnectionState(connectionEvent: ConnectionEvent) {
        // Events that match neither branch produce no log entry.
        when {
            connectionEvent is ConnectionEvent.ConnectionFailed -> {
                // When an error is attached, its cause is logged at debug level before the generic
                // error entry; "MQTT Disconnected" is logged for every failure either way.
                if (connectionEvent.error != null) {
                    impl.appendLog(Log.Category.Shadow,
                            "MQTT Connection Error Cause: ${connectionEvent.error?.cause}",
                            Log.Level.DEBUG)
                    impl.appendErrorLog(Log.Category.Shadow, "MQTT Connection Error")
                }
                impl.appendErrorLog(Log.Category.Shadow, "MQTT Disconnected")
            }
            connectionEvent == ConnectionEvent.Connected -> {
                // A successful connection is also recorded through the error log.
                impl.appendErrorLog(Log.Category.Shadow, "MQTT Connected")
            }
        }
    }
}
