/*
 * Reports whether a device connection status equals the connected status.
 */
package app.peripheral.calibration

import app.device3.DeviceConnection

fun DeviceConnection.ConnectionStatus.isConnected() = this == DeviceConnection.ConnectionStatus.ConnectedStatus
