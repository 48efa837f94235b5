/*
 * Builds WiFiCredentialsViewModel from two call parameters and three scope lookups, taking
 * macAddress from parameter 0 as a String.
 */
package com.lornerel.rest

import com.lornerel.rest.feature.deviceRegistration.viewModel.WiFiCredentialsViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object WiFiCredentialsViewModelDefinition : (Scope, ParametersHolder) -> WiFiCredentialsViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): WiFiCredentialsViewModel {
        // savedStateHandle is matched by type among the call parameters; application,
        // devicesManager and connectToIoTDeviceUseCase each need a scope definition.
        return WiFiCredentialsViewModel(
            macAddress = parameters.elementAt(0, String::class),
            application = scope.get(),
            devicesManager = scope.get(),
            savedStateHandle = parameters.get(),
            connectToIoTDeviceUseCase = scope.get(),
        )
    }
}
