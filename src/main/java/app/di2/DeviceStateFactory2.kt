/*
 * Builds an IoTDeviceOfflineViewModel for Koin from the product and the deviceStateEmitter found
 * in the scope; the caller's parameters are not read.
 */
package app.di2

import ixrivel.IoTDeviceOfflineViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeviceStateFactory2 : Function2<Scope, ParametersHolder, IoTDeviceOfflineViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): IoTDeviceOfflineViewModel {
        return IoTDeviceOfflineViewModel(
            product = scope.get(),
            deviceStateEmitter = scope.get()
        )
    }
}
