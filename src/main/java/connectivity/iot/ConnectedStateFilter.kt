/*
 * Returns true only when the connected flag is set and the status equals ConnectedStatus.
 */
package connectivity.iot

import app.device3.DeviceConnection

private data object ConnectedStateFilter {
    suspend operator fun invoke(state: DeviceConnection.ConnectionStatus, connected: Boolean): Boolean =
        connected && state == DeviceConnection.ConnectionStatus.ConnectedStatus
}
