/*
 * Builds FirmwareUpgradeViewModel from two call parameters and three scope lookups; callers must
 * pass the device String first and also a SavedStateHandle.
 */
package com.lornerel.rest

import com.lornerel.rest.feature.firmware.viewModel.FirmwareUpgradeViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FirmwareUpgradeViewModelDefinition : (Scope, ParametersHolder) -> FirmwareUpgradeViewModel {
    /**
     * Koin resolution fails if parameter 0 is missing or not a String, or if no SavedStateHandle
     * is passed.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): FirmwareUpgradeViewModel {
        return FirmwareUpgradeViewModel(
            macAddress = parameters.elementAt(0, String::class),
            application = scope.get(),
            savedStateHandle = parameters.get(),
            devicesManager = scope.get(),
            connectToIoTDeviceUseCase = scope.get(),
        )
    }
}
