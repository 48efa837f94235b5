/*
 * Builds CyvoBexRemoteViewModel from two call parameters and five scope lookups: the String at
 * parameter 0 becomes macAddress, and the SavedStateHandle is found among the parameters by its
 * type.
 */
package com.lornerel.rest

import com.lornerel.rest.feature.remote.cyvoBex.viewModel.CyvoBexRemoteViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CyvoBexRemoteViewModelDefinition : (Scope, ParametersHolder) -> CyvoBexRemoteViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): CyvoBexRemoteViewModel {
        // Each scope.get() resolves by the constructor parameter's type, so every such type needs
        // a Koin definition.
        return CyvoBexRemoteViewModel(
            macAddress = parameters.elementAt(0, String::class),
            application = scope.get(),
            devicesManager = scope.get(),
            savedStateHandle = parameters.get(),
            connectToIoTDeviceUseCase = scope.get(),
            amplify = scope.get(),
            nightLightRepository = scope.get(),
        )
    }
}
