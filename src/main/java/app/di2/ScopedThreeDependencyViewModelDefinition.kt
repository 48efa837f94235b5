/*
 * Builds WiFiSetupViewModel from the BleDevice, its connection manager and SetupAnalytics resolved
 * in the Koin scope. It takes no caller parameters, so the BleDevice comes only from the scope
 * passed in.
 */
package app.di2

import analytics.bridge.SetupAnalytics
import app.deviceregistration.WiFiSetupViewModel
import ble.BleDevice
import ble.BleDeviceConnectionManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ScopedThreeDependencyViewModelDefinition : Definition<WiFiSetupViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): WiFiSetupViewModel {
        return WiFiSetupViewModel(
            bleDevice = scope.get<BleDevice>(),
            bleDeviceManager = scope.get<BleDeviceConnectionManager>(),
            registrationTracing = scope.get<SetupAnalytics>(),
        )
    }
}
