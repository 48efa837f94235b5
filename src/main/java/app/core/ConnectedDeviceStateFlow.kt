package app.core

import device.state.NightlightDeviceState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter

// Passes on only the states of devices that are connected
data class ConnectedDeviceStateFlow(
    private val sourceFlow: Flow<NightlightDeviceState>
) : Flow<NightlightDeviceState> by sourceFlow.filter({ it.isConnected == true })
