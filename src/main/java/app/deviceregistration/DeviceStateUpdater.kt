/*
 * Commits the MAC address from the successful result to preferences as the default, then copies
 * the state of the manager in the shared reference into the view model's mutable state.
 */
package app.deviceregistration

import app.util.kotlin.OperationResult
import connectivity.iot.NightlightDeviceManager
import device.state.NightlightDeviceState
import kotlin.jvm.internal.Ref

internal class DeviceStateUpdater(
    private val viewModel: DeviceRegistrationViewModel,
    private val manager: Ref.ObjectRef<NightlightDeviceManager<*>>,
    private val success: OperationResult.Success<NightlightDeviceState>
) {
    suspend operator fun invoke() {
        // Stores the MAC address as the default MAC address before state is published.
        with(viewModel.appPreferences.editor) {
            setDefaultMacAddress(success.data.macAddress)
            commit()
        }

        // Reads the manager's current state rather than success.data.
        viewModel.mutableDeviceState.value = manager.element.state
    }
}
