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
    override fun invoke(p1: Scope, p2: ParametersHolder): WhisperSetupViewModel {
        // The saved-state handle is required, and get throws when no parameter of this type was
        // passed.
        val handle = p2.get<SavedStateHandle>()
        // The device parameter is optional
        val device = p2.getOrNull<IoTDevice>()
        // rawDevice is null when the caller supplied no IoTDevice parameter.
        return WhisperSetupViewModel(
            savedStateHandle = handle,
            deviceSelectedFromSettings = device,
            connectivityClient = p1.get<DeviceConnection>(),
            devicesSupportingBleAudio = p1.get<DevicesSupportingBleAudio>(),
            deviceScopeRegistry = p1.get<IoTDeviceScopeRegistry>()
        )
    }
}
