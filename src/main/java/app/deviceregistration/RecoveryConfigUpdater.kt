/*
 * Publishes the state carried by a successful result straight into the view model's mutable device
 * state.
 */
package app.deviceregistration

import app.util.kotlin.OperationResult
import device.state.NightlightDeviceState

internal class RecoveryConfigUpdater(
    private val viewModel: DeviceRegistrationViewModel,
    private val success: OperationResult.Success<NightlightDeviceState>
) {
    suspend operator fun invoke() {
        viewModel.mutableDeviceState.value = success.data
    }
}
