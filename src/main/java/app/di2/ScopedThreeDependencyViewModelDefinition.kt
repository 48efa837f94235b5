package app.di2

import analytics.bridge.SetupAnalytics
import app.deviceregistration.BleSetupViewModel
import ble.BleDevice
import ble.BleDeviceConnectionManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ScopedThreeDependencyViewModelDefinition : Definition<BleSetupViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): BleSetupViewModel {
        // The BLE device and its connection manager come from the resolving scope, so this only
        // works inside a scope that provides BleDevice.
        return BleSetupViewModel(
            bleDevice = scope.get<BleDevice>(),
            bleDeviceConnectionManager = scope.get<BleDeviceConnectionManager>(),
            setupAnalytics = scope.get<SetupAnalytics>(),
        )
    }
}
