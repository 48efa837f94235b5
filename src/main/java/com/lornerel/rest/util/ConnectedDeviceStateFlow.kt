package com.lornerel.rest.util

import com.lornerel.lib.domain.device.NightlightDeviceState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter

/**
 * Flow that only emits the state if device is connected
 */
data class ConnectedDeviceStateFlow(
  private val sourceFlow: Flow<NightlightDeviceState>
) : Flow<NightlightDeviceState> by sourceFlow.filter({ it.isConnected == true })
