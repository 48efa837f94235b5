/*
 * Creates the device discovery view model by pulling its six dependencies by type from the Koin
 * scope; it reads no parameters passed at call time.
 */
package app.di2

import app.deviceregistration.DiscoveryViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DeviceViewModelDefinition : Function2<Scope, ParametersHolder, DiscoveryViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DiscoveryViewModel {
        // If any one of these lookups finds no definition for its type, the view model is not
        // created.
        return DiscoveryViewModel(
            hatchAPI = scope.get(),
            scopeRegistry = scope.get(),
            configRepository = scope.get(),
            registrationTracing = scope.get(),
            bleDeviceScopeRegistry = scope.get(),
            bleClient = scope.get())
    }
}
