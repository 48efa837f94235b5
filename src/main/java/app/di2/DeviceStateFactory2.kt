package app.di2

import ixrivel.IoTDeviceOfflineViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeviceStateFactory2 : Function2<Scope, ParametersHolder, IoTDeviceOfflineViewModel> {
    /**
     * Reads no caller parameters; productStore and deviceState both come from the scope.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): IoTDeviceOfflineViewModel {
        return IoTDeviceOfflineViewModel(
            product = p1.get(),
            deviceStateEmitter = p1.get()
        )
    }
}
