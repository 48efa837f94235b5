/*
 * Applies a successful wifi update by storing the returned nightlight device state in the
 * registration view model.
 */
package app.deviceregistration

import device.state.NightlightDeviceState
import kotlinx.coroutines.CoroutineScope

class WiFiUpdateSuccessAction(
    private val viewModel: DeviceRegistrationViewModel,
    private val deviceState: NightlightDeviceState
) {
  operator fun invoke(scope: CoroutineScope) {
    viewModel.mutableDeviceState.value = deviceState
  }
}
