package app.di2

import app.deviceregistration.DiscoveryViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DeviceViewModelDefinition : Function2<Scope, ParametersHolder, DiscoveryViewModel> {
    override fun invoke(p1: Scope, p2: ParametersHolder): DiscoveryViewModel {
        // All six dependencies are resolved by type from the scope; each must be registered there,
        // or creation fails.
        return DiscoveryViewModel(
            api = p1.get(),
            iotDeviceRegistry = p1.get(),
            prefs = p1.get(),
            analytics = p1.get(),
            deviceRegistry = p1.get(),
            bleService = p1.get())
    }
}
