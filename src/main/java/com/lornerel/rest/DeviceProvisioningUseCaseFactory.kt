/*
 * Koin definition that builds a DeviceProvisioningUseCase from five scope lookups, all by type
 * except the third.
 */
package com.lornerel.rest

import com.lornerel.rest.domain.usecase.DeviceProvisioningUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * The third argument is looked up by the DeviceScopeQualifier name, and Koin throws if no
 * definition with that qualifier can be reached.
 */
val DeviceProvisioningUseCaseFactory = { koinScope: Scope, _: ParametersHolder ->
    DeviceProvisioningUseCase(
        koinScope.get(),
        koinScope.get(),
        koinScope.get(named("DeviceScopeQualifier")),
        koinScope.get(),
        koinScope.get()
    )
}
