/*
 * Builds MigrateRIOTRoutines from ten values. Nine are fetched from the Koin scope by explicit
 * type, and the device MAC comes from the getDeviceMac scope extension. Every lookup runs before
 * the constructor, so a missing definition for any one of them fails the whole build.
 */
package app.di4

import app.api.DeviceRecordStore
import app.api.DeviceRegistrar
import app.api.DeviceStatusStore
import app.api.FeatureToggleRepository
import app.api.ObvaLorRepository
import app.device3.TimedExecutor
import app.obvalor.MigrateRIOTRoutines
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.DeviceStateStore
import onboarding3.SavePendingOnboardingStepUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val DeviceUpdateFactory: Function2<Scope, ParametersHolder, MigrateRIOTRoutines> = lambda@{ scope, _ ->
    val product = scope.get<Product>()
    // The MAC comes from the getDeviceMac extension on the scope rather than a typed get.
    val deviceMac = scope.getDeviceMac()
    val deviceStateStore = scope.get<DeviceStateStore>()
    val deviceRegistrar = scope.get<DeviceRegistrar>()
    val timedExecutor = scope.get<TimedExecutor>()
    val obvaLorRepository = scope.get<ObvaLorRepository>()
    // This is itself a use case resolved from the scope, so its own definition must be reachable
    // wherever this factory runs.
    val savePendingOnboardingStep = scope.get<SavePendingOnboardingStepUseCase>()
    val deviceStatusStore = scope.get<DeviceStatusStore>()
    val deviceRecordStore = scope.get<DeviceRecordStore>()
    val featureToggleRepository = scope.get<FeatureToggleRepository>()
    // The constructor order differs from the lookup order: timedExecutor and
    // obvaLorRepository come before deviceRegistrar. Keep positions matched.
    MigrateRIOTRoutines(
        product,
        deviceMac,
        deviceStateStore,
        timedExecutor,
        obvaLorRepository,
        deviceRegistrar,
        savePendingOnboardingStep,
        deviceStatusStore,
        deviceRecordStore,
        featureToggleRepository,
    )
}
