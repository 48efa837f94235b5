/*
 * Koin definition that builds a DeviceStateReducerUseCase from three arguments resolved by type
 * from the scope; parameters are ignored.
 */
package com.lornerel.rest

import com.lornerel.rest.domain.usecase.DeviceStateReducerUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val DeviceStateReducerUseCaseFactory = { koinScope: Scope, _: ParametersHolder ->
    DeviceStateReducerUseCase(
        koinScope.get(),
        koinScope.get(),
        koinScope.get()
    )
}
