package app.di2

import app.device.hwcheck.HomeViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object CompositeViewModelDefinition : Function2<Scope, ParametersHolder, HomeViewModel> {
    override fun invoke(p1: Scope, p2: ParametersHolder): HomeViewModel {
        // Every argument is resolved from the scope by type; a new constructor parameter needs a
        // matching definition registered there.
        return HomeViewModel(
            deviceRepository = p1.get(),
            iotDeviceRepository = p1.get(),
            autoConnectHelper = p1.get(),
            idlingResource = p1.get(),
            deviceRegistry = p1.get(),
            bleAvailability = p1.get())
    }
}
