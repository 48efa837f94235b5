/*
 * Builds WiFiSetupViewModel with the same arguments as WiFiCredentialsViewModelDefinition:
 * macAddress from parameter 0 and a SavedStateHandle from the parameters.
 */
package com.lornerel.rest

import com.lornerel.rest.feature.deviceRegistration.viewModel.WiFiSetupViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object WiFiSetupViewModelDefinition : (Scope, ParametersHolder) -> WiFiSetupViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): WiFiSetupViewModel {
        // The three scope.get() calls resolve by type, so each needs a Koin definition.
        return WiFiSetupViewModel(
            macAddress = parameters.elementAt(0, String::class),
            application = scope.get(),
            devicesManager = scope.get(),
            savedStateHandle = parameters.get(),
            connectToIoTDeviceUseCase = scope.get(),
        )
    }
}
