/*
 * Koin definition that builds a ScheduledRoutinesRepository from five constructor arguments.
 */
package com.lornerel.rest

import com.lornerel.rest.domain.repository.ScheduledRoutinesRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * The first argument comes from the scope's getDeviceMac, the next three are resolved by type, and
 * the last needs a definition named DeviceScopeQualifier.
 */
val ScheduledRoutinesRepositoryFactory = { koinScope: Scope, _: ParametersHolder ->
    ScheduledRoutinesRepository(
        koinScope.getDeviceMac(),
        koinScope.get(),
        koinScope.get(),
        koinScope.get(),
        koinScope.get(named("DeviceScopeQualifier"))
    )
}
