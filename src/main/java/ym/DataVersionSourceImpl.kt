/*
 * Exposes the data version of a device state flow as a StateFlow by delegating every StateFlow
 * member to a derived flow. fetchValue forces a refresh and reads the version from its result.
 */
package ym

import device.state.NightlightDeviceState
import co.vallenor.rest.domain.device.state.ValueStore
import app.core.DeviceStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import app.common.ContextCoroutineScope

class DataVersionSourceImpl(
    private val deviceState: StateFlow<String?>,
    private val forceRefreshCallback: suspend () -> String?,
) : ValueStore,
    StateFlow<String?> by deviceState {
    override suspend fun fetchValue(): String? = forceRefreshCallback()

    companion object {
        fun create(scope: ContextCoroutineScope, stateFlow: DeviceStateFlow): DataVersionSourceImpl {
            // Collection starts eagerly in scope, with null as the value until the first state
            // arrives; distinctUntilChanged drops repeated versions.
            val state = stateFlow.map { it.extractDataVersion() }
                .distinctUntilChanged()
                .stateIn(scope, SharingStarted.Eagerly, null)

            return DataVersionSourceImpl(
                deviceState = state,
                forceRefreshCallback = { stateFlow.forceRefresh().extractDataVersion() },
            )
        }

        private fun NightlightDeviceState.extractDataVersion() = this.dataVersion
    }
}
