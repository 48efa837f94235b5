/*
 * Creates a RenameDeviceViewModel for the device whose MAC address is the first call parameter.
 */
package com.lornerel.rest

import com.lornerel.rest.feature.deviceRegistration.viewModel.RenameDeviceViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RenameDeviceViewModelDefinition: Definition<RenameDeviceViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): RenameDeviceViewModel {
        val (macAddress: String) = params
        // Besides the address, one argument is found among the call parameters by type and nine
        // come from the Koin scope, matched to the constructor by position.
        return RenameDeviceViewModel(macAddress,
            scope.get(),
            scope.get(),
            params.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get())
    }
}
