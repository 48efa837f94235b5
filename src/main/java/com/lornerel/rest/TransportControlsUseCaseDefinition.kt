/*
 * Builds a TransportControlsUseCase from an analytics manager, a device manager and a content
 * repository, all resolved by type from the scope. Parameters are ignored.
 */
package com.lornerel.rest

import com.lornerel.rest.domain.usecase.content.TransportControlsUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val TransportControlsUseCaseDefinition: Scope.(ParametersHolder) -> TransportControlsUseCase = {
    TransportControlsUseCase(
        analyticsManager = get(),
        deviceManager = get(),
        contentRepository = get()
    )
}
