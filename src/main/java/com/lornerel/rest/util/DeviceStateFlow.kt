/*
 * Merges the manager's shadow stream with manual refresh results into one stream shared in the
 * device scope, so all collectors use one upstream subscription; forceRefresh feeds results into
 * it and collect just forwards to it.
 */
package com.lornerel.rest.util

import app.common.ContextCoroutineScope
import com.lornerel.lib.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.lib.domain.device.NightlightDeviceState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.shareIn

/**
 * A flow that wraps a device manager and ensures only one, shared shadow poll is happening across multiple collectors at any given time.
 */
data class DeviceStateFlow(
  private val manager: IoTNightlightDeviceManager<*>,
  private val deviceScopedCoroutineScope: ContextCoroutineScope
) : Flow<NightlightDeviceState> {
  private val refreshEvents = MutableSharedFlow<NightlightDeviceState>()
  /**
   * Replay of 1 gives each new collector the latest state at once; Eagerly subscribes upstream at
   * construction, before any collector arrives.
   */
  private val state = merge(refreshEvents, manager.shadowFlow())
    .shareIn(
      deviceScopedCoroutineScope,
      replay = 1,
      started = SharingStarted.Eagerly
    )

  suspend fun forceRefresh(): NightlightDeviceState {
    val response = manager.readShadow(null)
    // This flow has no buffer, so the emit suspends until the eagerly started shared stream takes
    // the value.
    refreshEvents.emit(response)
    return response
  }

  override suspend fun collect(collector: FlowCollector<NightlightDeviceState>) {
    state.collect(collector)
  }
}
