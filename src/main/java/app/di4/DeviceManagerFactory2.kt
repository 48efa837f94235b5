package app.di4

import app.api.DeviceInfoProvider
import app.connectivity.ConnectToIoTDeviceUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Untyped get calls take their type from each constructor position, so reordering arguments
 * changes what is resolved. Only installId is passed, not the DeviceInfoProvider.
 */
internal val DeviceManagerFactory2: Function2<Scope, ParametersHolder, ConnectToIoTDeviceUseCase> = lambda@{ scope, _ ->
    ConnectToIoTDeviceUseCase(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.getBridgeService(),
        scope.get<DeviceInfoProvider>().installId,
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
    )
}
