/*
 * Builds WhisperSetupViewModel for Koin by combining two call-time parameters with three
 * dependencies resolved from the scope.
 */
package app.di2

import androidx.lifecycle.SavedStateHandle
import app.content.playback.DevicesSupportingBleAudio
import app.device3.DeviceConnection
import app.iot.IoTDeviceScopeRegistry
import app.peripheral.calibration.WhisperSetupViewModel
import app.routine4.IoTDevice
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DeviceSetupViewModelDefinition : Function2<Scope, ParametersHolder, WhisperSetupViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): WhisperSetupViewModel {
        // The caller must pass a SavedStateHandle; get throws if none is present among the
        // parameters.
        val handle = parameters.get<SavedStateHandle>()
        // The device parameter is optional
        val device = parameters.getOrNull<IoTDevice>()
        // When the caller passes only the SavedStateHandle, deviceSelectedFromSettings receives
        // null.
        return WhisperSetupViewModel(
            savedStateHandle = handle,
            deviceSelectedFromSettings = device,
            connectivityClient = scope.get<DeviceConnection>(),
            devicesSupportingBleAudio = scope.get<DevicesSupportingBleAudio>(),
            deviceScopeRegistry = scope.get<IoTDeviceScopeRegistry>()
        )
    }
}
