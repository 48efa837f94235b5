/*
 * Builds a DeviceProvisioningUseCase from two scope lookups. Each untyped get is typed by the
 * constructor parameter it fills, and passed parameters are ignored.
 */
package app.di4

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val BleConnectionFactory: Function2<Scope, ParametersHolder, DeviceProvisioningUseCase> = lambda@{ scope, _ ->
    DeviceProvisioningUseCase(
        scope.get(),
        scope.get(),
    )
}
