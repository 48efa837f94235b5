/*
 * Builds a DeviceRegistrationSlideShowViewModel from one value the caller passes at injection and
 * one dependency taken from the scope.
 */
package com.lornerel.rest

import com.lornerel.rest.feature.deviceRegistration.viewModel.DeviceRegistrationSlideShowViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeviceRegistrationSlideShowViewModelDefinition :
    Function2<Scope, ParametersHolder, DeviceRegistrationSlideShowViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): DeviceRegistrationSlideShowViewModel {
        // Both argument types are inferred from the constructor's parameter types.
        return DeviceRegistrationSlideShowViewModel(
            parameters.get(),
            scope.get()
        )
    }
}
