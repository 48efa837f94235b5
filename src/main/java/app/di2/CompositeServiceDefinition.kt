/*
 * Provides DeviceScopeProvider as a DeviceScopeProviderImpl built from the IoTDeviceRepository and
 * IoTDeviceScopeRegistry resolved from the Koin scope. Injected parameters are ignored, and a
 * missing binding for either dependency throws at creation.
 */
package app.di2

import app.api.IoTDeviceRepository
import app.device.connectivity2.DeviceScopeProviderImpl
import app.iot.IoTDeviceScopeRegistry
import app.routine4.DeviceScopeProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CompositeServiceDefinition : Definition<DeviceScopeProvider> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DeviceScopeProvider {
        return DeviceScopeProviderImpl(
            ioTDeviceFetcher = scope.get<IoTDeviceRepository>(),
            deviceScopeRegistry = scope.get<IoTDeviceScopeRegistry>(),
        )
    }
}
