/*
 * Creates the home view model by resolving each of its six collaborators by type from the Koin
 * scope, ignoring any parameters passed at call time.
 */
package app.di2

import app.device.hwcheck.HomeViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object CompositeViewModelDefinition : Function2<Scope, ParametersHolder, HomeViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): HomeViewModel {
        // Each scope.get() takes its type from the constructor argument it fills, so if any one
        // has no definition the whole call fails.
        return HomeViewModel(
            deviceRepository = scope.get(),
            iotDeviceRepository = scope.get(),
            autoConnectHelper = scope.get(),
            idlingResource = scope.get(),
            deviceRegistry = scope.get(),
            bleAvailability = scope.get())
    }
}
