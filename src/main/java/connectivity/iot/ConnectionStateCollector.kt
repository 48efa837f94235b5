/*
 * Turns each connection status it receives into log entries on the manager, so a flow of statuses
 * can be collected straight into logging through emit.
 */
package connectivity.iot

import app.device3.DeviceConnection
import app.tracking.AnalyticsEvent
import kotlinx.coroutines.flow.FlowCollector

private data class ConnectionStateCollector(
    private val manager: IoTDeviceManagerImpl,
) : FlowCollector<DeviceConnection.ConnectionStatus> {
    suspend fun handleConnectionState(connection: DeviceConnection.ConnectionStatus) {
        when (connection) {
            DeviceConnection.ConnectionStatus.ConnectedStatus -> {
                manager.appendLog(AnalyticsEvent.EventCategory.Shadow, "MQTT Connected")
            }

            is DeviceConnection.ConnectionStatus.ConnectionLostStatus -> {
                // A lost connection that carries an error first writes a debug entry with the
                // error's cause, then a plain error entry.
                if (connection.error != null) {
                    manager.appendLog(
                        category = AnalyticsEvent.EventCategory.Shadow,
                        message = "MQTT Connection Error Cause: ${connection.error?.cause}",
                        level = AnalyticsEvent.EventLevel.DEBUG,
                    )

                    manager.appendLog(
                        category = AnalyticsEvent.EventCategory.Shadow,
                        message = "MQTT Connection Error",
                    )
                }
                // The disconnect entry is written for every lost connection, whether or not an
                // error came with it.
                manager.appendLog(AnalyticsEvent.EventCategory.Shadow, "MQTT Disconnected")
            }
        }
    }

    override suspend fun emit(value: DeviceConnection.ConnectionStatus) {
        handleConnectionState(value)
    }
}
