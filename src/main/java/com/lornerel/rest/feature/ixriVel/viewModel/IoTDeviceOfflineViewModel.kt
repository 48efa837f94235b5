/*
 * Builds the offline troubleshooting screen state for one product and turns connection changes and
 * button clicks into a navigation event. The product fixes the name, image and restart
 * instructions once, when the private state flow is created during construction, so a product with
 * no image or instructions throws there. The two click handlers are handed to the UI inside the
 * state and write an event into that private flow. The public flow merges it with the connection
 * flow, and being connected overrides whatever event a click set.
 */
package com.lornerel.rest.feature.ixriVel.viewModel

import app.peripheral.calibration.isConnected
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.util.extensions.combineTwoFlows
import com.lornerel.rest.R
import com.lornerel.rest.feature.ixriVel.model.IoTDeviceOfflineState
import com.lornerel.rest.feature.ixriVel.model.IoTDeviceOfflineState.NavigationEvent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

/**
 * Observes the active device's connection state and generates UI navigation events in order to route the user
 * through the offline troubleshooting screens.
 */
class IoTDeviceOfflineViewModel(
    private val product: HBProduct,
    deviceStateEmitter: DeviceStateEmitter
) : ViewModel() {

    /**
     * Initialized at construction, so getProductImage and buildInstructions run before the
     * ViewModel is usable; for GROW or REST they throw IllegalStateException and the ViewModel
     * cannot be created.
     */
    private val _uiState = MutableStateFlow(
        IoTDeviceOfflineState(
            deviceName = StringSource.literal(product.officialName),
            deviceImage = getProductImage(),
            instructions = buildInstructions(),
            navigationEvent = null,
            onUpdateWiFiClicked = ::onUpdateWiFiClicked,
            onCompletedRestartClicked = ::onCompletedRestartClicked,
        )
    )

    /**
     * While isConnected is true the event is always DeviceIsBackOnline; while false the last click
     * event, or null, passes through. For example, after an UpdateWifiSettings click, a true
     * emission yields DeviceIsBackOnline and a false one keeps UpdateWifiSettings. Eagerly starts
     * collecting at once in viewModelScope, and the initial value is the unmerged state, whose
     * event is null.
     */
    val uiState: StateFlow<IoTDeviceOfflineState> = _uiState
        .combineTwoFlows(deviceStateEmitter.isConnected()) { state, isConnected ->
            state.copy(navigationEvent = isConnected.resolveNavigationEvent(state))
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, _uiState.value)

    /**
     * Only changes the private flow; the public flow shows this event only while the device is not
     * connected.
     */
    private fun onUpdateWiFiClicked() {
        _uiState.update {
            it.copy(navigationEvent = NavigationEvent.UpdateWifiSettings)
        }
    }

    /**
     * Same path as the Wi-Fi handler; a connected emission hides this event behind
     * DeviceIsBackOnline.
     */
    private fun onCompletedRestartClicked() {
        _uiState.update {
            it.copy(navigationEvent = NavigationEvent.CompletedRestartClicked)
        }
    }

    /**
     * This function must map the user's active product to the image that should be displayed. The current product use
     * case is displaying the same image within the listed products below. This may need to be expanded.
     *
     * Nonspecific android exceptions are thrown if the image is not supported.
     */
    private fun getProductImage(): ImageSource =
        when (product) {
            HBProduct.REST_MINI -> ImageSource.drawable(R.drawable.rest_mini_device)
            // RIOT, REST_PLUS and RIOT_PLUS share one drawable.
            HBProduct.RIOT,
            HBProduct.REST_PLUS,
            HBProduct.RIOT_PLUS -> ImageSource.drawable(R.drawable.rest_plus_device)

            HBProduct.REST_BABY -> ImageSource.drawable(R.drawable.rest_baby_device)
            HBProduct.GROW,
            HBProduct.REST -> throw IllegalStateException("This product[$product] is not supported")

            HBProduct.RESTORE,
            HBProduct.RESTORE_IOT -> ImageSource.drawable(R.drawable.restore_cot)

            HBProduct.RESTORE_V4 -> ImageSource.drawable(R.drawable.restore_cot_v4)
            HBProduct.RESTORE_V5 -> ImageSource.drawable(R.drawable.restore_cot_v5)
        }

    /**
     * Builds the restart instruction items for the active product that the UI can display.
     */
    private fun buildInstructions(): List<StringSource> =
        when (product) {
            // REST_MINI differs from the shared list only in its final waiting step.
            HBProduct.REST_MINI -> {
                listOf(
                    StringSource.resource(R.string.unplug_device, product.officialName),
                    StringSource.resource(R.string.wait),
                    StringSource.resource(R.string.plug_back_in),
                    StringSource.resource(R.string.wait_rest_mini),
                )
            }

            // Six products share the same four steps, the first naming the product through its
            // officialName argument.
            HBProduct.RIOT,
            HBProduct.REST_BABY,
            HBProduct.RESTORE,
            HBProduct.RESTORE_IOT,
            HBProduct.RESTORE_V4,
            HBProduct.RESTORE_V5 -> {
                listOf(
                    StringSource.resource(R.string.unplug_device, product.officialName),
                    StringSource.resource(R.string.wait),
                    StringSource.resource(R.string.plug_back_in),
                    StringSource.resource(R.string.check_clock_after_completed_restart),
                )
            }

            // Swaps the plain wait step for a turn-off step.
            HBProduct.REST_PLUS -> {
                listOf(
                    StringSource.resource(R.string.unplug_device, product.officialName),
                    StringSource.resource(R.string.rest_plus_turn_off),
                    StringSource.resource(R.string.plug_back_in),
                    StringSource.resource(R.string.check_clock_after_completed_restart),
                )
            }

            // The only list whose first step carries no product name argument.
            HBProduct.RIOT_PLUS -> {
                listOf(
                    StringSource.resource(R.string.riot_plus_remove_from_base),
                    StringSource.resource(R.string.riot_plus_turn_off),
                    StringSource.resource(R.string.riot_plus_turn_on),
                    StringSource.resource(R.string.check_clock_after_completed_restart),
                )
            }

            // Must stay in step with the throwing branch of getProductImage; both reject the same
            // two products.
            HBProduct.GROW,
            HBProduct.REST -> {
                throw IllegalStateException("This product[$product] is not supported")
            }
        }

    private fun Boolean.resolveNavigationEvent(state: IoTDeviceOfflineState): NavigationEvent? =
        if (this) {
            NavigationEvent.DeviceIsBackOnline
        } else {
            state.navigationEvent
        }
}
