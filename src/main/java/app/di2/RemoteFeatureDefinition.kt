package app.di2

import app.api.DeviceStatusStore
import app.iot.IoTDeviceScopeRegistry
import app.paywall2.PaywallIntentFactory
import com.lornerel.rest.feature.remote.IoTDeviceIntentFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object RemoteFeatureDefinition : Function2<Scope, ParametersHolder, IoTDeviceIntentFactory> {
    override fun invoke(scope: Scope, params: ParametersHolder): IoTDeviceIntentFactory {
        // PaywallIntentFactory must be resolvable here too; PushTokenRepositoryDefinition builds
        // it from GetMemberUseCase.
        return IoTDeviceIntentFactory(
            scopeRegistry = scope.get<IoTDeviceScopeRegistry>(),
            deviceStatusStore = scope.get<DeviceStatusStore>(),
            paywallFactory = scope.get<PaywallIntentFactory>()
        )
    }
}
