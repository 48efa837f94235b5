/*
 * Exposes the device's data version as a StateFlow that also offers a forced refresh. Value,
 * replay cache and collection are forwarded to a wrapped StateFlow, while forceRefresh runs a
 * separate suspend callback. The create factory builds that flow from full device states, keeping
 * only changed versions, and routes refresh through the device flow's own forceRefresh.
 */
package com.lornerel.rest.domain.device.superIot

import co.vallenor.rest.domain.device.state.DataVersionSource
import com.lornerel.lib.domain.device.NightlightDeviceState
import com.lornerel.rest.util.DeviceStateFlow
import app.common.ContextCoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.stateIn

class DataVersionSourceImpl(
  private val deviceState: StateFlow<String?>,
  private val forceRefreshCallback: suspend () -> String
) : DataVersionSource, StateFlow<String?> {

  override val value: String?
    get() = deviceState.value

  override val replayCache: List<String?>
    get() = deviceState.replayCache

  /**
   * Collecting a StateFlow never completes, which is why the return type is Nothing.
   */
  override suspend fun collect(collector: FlowCollector<String?>): Nothing {
    deviceState.collect(collector)
  }

  override suspend fun forceRefresh(): String = forceRefreshCallback()

  companion object {
    fun create(scope: ContextCoroutineScope, stateFlow: DeviceStateFlow): DataVersionSourceImpl {
      return DataVersionSourceImpl(
        // Extract only the `dataVersion` from the full `NightlightDeviceState`.
        stateFlow.mapNotNull(::extractDataVersion)
          .distinctUntilChanged()
          // State must be cached to support the behavior of a "StateFlow".
          .stateIn(scope, SharingStarted.Eagerly, null),
        forceRefreshCallback = { extractDataVersion(stateFlow.forceRefresh()) }
      )
    }

    private fun extractDataVersion(state: NightlightDeviceState): String = state.dataVersion
  }
}
