/*
 * Builds IoTDeviceIntentFactory for Koin by wiring in the device scope registry, DeviceStatusStore
 * and the PaywallIntentFactory, each taken from whatever binding the scope holds for that type.
 */
package app.di2

import app.api.DeviceStatusStore
import app.iot.IoTDeviceScopeRegistry
import app.paywall2.PaywallIntentFactory
import com.lornerel.rest.feature.remote.IoTDeviceIntentFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object RemoteFeatureDefinition : Function2<Scope, ParametersHolder, IoTDeviceIntentFactory> {
    override fun invoke(scope: Scope, params: ParametersHolder): IoTDeviceIntentFactory {
        // DeviceStatusStore is passed under the name migrationStateRepository.
        return IoTDeviceIntentFactory(
            deviceScopeRegistry = scope.get<IoTDeviceScopeRegistry>(),
            migrationStateRepository = scope.get<DeviceStatusStore>(),
            paywallIntentFactory = scope.get<PaywallIntentFactory>()
        )
    }
}
