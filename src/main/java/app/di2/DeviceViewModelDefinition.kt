package app.di2

import app.deviceregistration.DiscoveryViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DeviceViewModelDefinition : Function2<Scope, ParametersHolder, DiscoveryViewModel> {
    override fun invoke(p1: Scope, p2: ParametersHolder): DiscoveryViewModel {
        // All six dependencies are resolved by type from the scope; each must be registered there,
        // or creation fails.
        return DiscoveryViewModel(
            hatchAPI = p1.get(),
            scopeRegistry = p1.get(),
            configRepository = p1.get(),
            registrationTracing = p1.get(),
            bleDeviceScopeRegistry = p1.get(),
            bleClient = p1.get())
    }
}
