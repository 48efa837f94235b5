/*
 * Builds WiFiCredentialsViewModel from a network name passed by the caller plus the BleDevice, its
 * connection manager and SetupAnalytics resolved in the Koin scope.
 */
package app.di2

import analytics.bridge.SetupAnalytics
import app.deviceregistration.WiFiCredentialsViewModel
import ble.BleDevice
import ble.BleDeviceConnectionManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ScopedStringParamViewModelDefinition :
    Definition<WiFiCredentialsViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): WiFiCredentialsViewModel {
        // The network name is picked from the parameters by its String type, not by position.
        return WiFiCredentialsViewModel(
            networkName = parameters.get<String>(),
            bleDevice = scope.get<BleDevice>(),
            bleDeviceManager = scope.get<BleDeviceConnectionManager>(),
            registrationTracing = scope.get<SetupAnalytics>(),
        )
    }
}
