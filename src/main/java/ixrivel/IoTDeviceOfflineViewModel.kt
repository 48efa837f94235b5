/*
 * Drives an offline-device screen. It builds a header image and a list of restart instructions
 * from the product, and emits navigation events. Button callbacks write an event into a private
 * mutable state. uiState combines that state with the device's isConnected flow, so a connected
 * signal overrides any pending event with DeviceIsBackOnline. The combined flow starts eagerly in
 * viewModelScope and is seeded with the mutable state's first value.
 */
package ixrivel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.Product.*
import co.vallenor.rest.domain.device.state.DeviceState
import com.lornerel.rest.R
import co.vallenor.util.extensions.combineTwoFlows
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import app.device.offline.IoTDeviceOfflineState
import app.device.offline.IoTDeviceOfflineState.NavigationEvent
import app.ui5.ImageSource2
import app.ui5.StringSource

internal class IoTDeviceOfflineViewModel(
    private val product: Product,
    deviceStateEmitter: DeviceState
) : ViewModel() {

    /**
     * This is initialised at construction, so buildHeaderImage and buildInstructionSteps run at
     * once and throw for GROW or REST. The callbacks are bound method references to this instance.
     */
    private val mutableUiState = MutableStateFlow(
        IoTDeviceOfflineState(
            deviceName = StringSource.literal(product.officialName),
            deviceImage = buildHeaderImage(),
            instructions = buildInstructionSteps(),
            onUpdateWiFiClicked = this::onUpdateWiFiClicked,
            onCompletedRestartClicked = this::onCompletedRestartClicked,
        )
    )

    /**
     * Each emission from either flow recomputes navigationEvent. For example, isConnected true
     * with CompletedRestartClicked stored yields DeviceIsBackOnline, while false passes the stored
     * event through unchanged.
     */
    val uiState: StateFlow<IoTDeviceOfflineState> =
        combineTwoFlows(mutableUiState, deviceStateEmitter.isConnected) { uiState, isConnected ->
                uiState.copy(
                    navigationEvent = resolveUiState(isConnected, uiState)
                )
            }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.Eagerly,
                initialValue = mutableUiState.value
            )

    private fun buildHeaderImage(): ImageSource2 = when (product) {
        REST_MINI -> R.drawable.ic_offline_header_rest_mini
        RIOT, REST_PLUS, RIOT_PLUS -> R.drawable.ic_offline_header_rest_plus
        RESTORE, RESTORE_IOT -> R.drawable.ic_offline_header_restore
        RESTORE_V4 -> R.drawable.ic_offline_header_restore_pro
        // Reaching these products throws IllegalStateException, which fails construction of the
        // view model.
        GROW, REST -> error("This product[$product] is not supported")
    }.let { ImageSource2.fromResource(it) }

    private fun buildInstructionSteps() = when (product) {
        REST_MINI -> listOf(
            StringSource.resource(R.string.unplug_device, product.officialName),
            StringSource.resource(R.string.wait),
            StringSource.resource(R.string.plug_back_in),
            StringSource.resource(R.string.wait_rest_mini),
        )
        // These four share the same unplug, wait and replug sequence, ending with a clock check.
        RIOT,
        RESTORE,
        RESTORE_IOT,
        RESTORE_V4 -> listOf(
            StringSource.resource(R.string.unplug_device, product.officialName),
            StringSource.resource(R.string.wait),
            StringSource.resource(R.string.plug_back_in),
            StringSource.resource(R.string.check_clock_after_completed_restart),
        )
        REST_PLUS -> listOf(
            StringSource.resource(R.string.unplug_device, product.officialName),
            StringSource.resource(R.string.rest_plus_turn_off),
            StringSource.resource(R.string.plug_back_in),
            StringSource.resource(R.string.check_clock_after_completed_restart),
        )
        RIOT_PLUS -> listOf(
            StringSource.resource(R.string.riot_plus_remove_from_base),
            StringSource.resource(R.string.riot_plus_turn_off),
            StringSource.resource(R.string.riot_plus_turn_on),
            StringSource.resource(R.string.check_clock_after_completed_restart),
        )
        GROW, REST -> error("This product[$product] is not supported")
    }

    /**
     * Connection wins over any user-triggered event. The stored event is never cleared here, so it
     * shows again if isConnected later turns false.
     */
    private fun resolveUiState(
        isConnected: Boolean,
        uiState: IoTDeviceOfflineState
    ): NavigationEvent? =
        if (isConnected) {
            NavigationEvent.DeviceIsBackOnline
        } else {
            uiState.navigationEvent
        }

    /**
     * Only the mutable state changes. The new event reaches uiState through the combine, unless
     * the device is connected.
     */
    private fun onCompletedRestartClicked() {
        mutableUiState.update { currentUiState ->
            currentUiState.copy(
                navigationEvent = NavigationEvent.CompletedRestartClicked
            )
        }
    }

    /**
     * The atomic update replaces any previous event, including CompletedRestartClicked, with
     * UpdateWifiSettings.
     */
    private fun onUpdateWiFiClicked() {
        mutableUiState.update { currentUiState ->
            currentUiState.copy(
                navigationEvent = NavigationEvent.UpdateWifiSettings
            )
        }
    }

}
