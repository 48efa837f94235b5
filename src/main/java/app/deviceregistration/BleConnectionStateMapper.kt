package app.deviceregistration

import app.device3.ConnectivityState
import device.state.NightlightDeviceState

// The connection state is only shown while connected and before a device state is known.
suspend fun combine(isConnected: Boolean, device: NightlightDeviceState?, state: ConnectivityState) =
    if (isConnected && device == null) {
        state
    } else {
        // Null whenever disconnected or once a device state has arrived.
        null
    }
