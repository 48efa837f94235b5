package app.di4

import app.api.DeviceInfoProvider
import app.connectivity.ConnectToIoTDeviceUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Arguments are named, so each untyped get takes its type from the parameter it fills. Only
 * installId is passed, not the DeviceInfoProvider.
 */
internal val DeviceManagerFactory2: Function2<Scope, ParametersHolder, ConnectToIoTDeviceUseCase> = lambda@{ scope, _ ->
    ConnectToIoTDeviceUseCase(
        iotClient = scope.get(),
        deviceManager = scope.get(),
        appPreferences = scope.get(),
        analyticsManager = scope.get(),
        subscriptionRepository = scope.get(),
        obvaLorMigrationStateRepository = scope.get(),
        scheduledRoutinesRepository = scope.get(),
        appScope = scope.getBridgeService(),
        appId = scope.get<DeviceInfoProvider>().installId,
        accountRepository = scope.get(),
        deviceRepository = scope.get(),
        contentRepository = scope.get(),
    )
}
