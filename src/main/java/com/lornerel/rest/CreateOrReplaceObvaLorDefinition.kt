/*
 * Builds a CreateOrReplaceObvaLor use case from three dependencies, each resolved by type from the
 * calling scope. No definition parameters are read.
 */
package com.lornerel.rest

import com.lornerel.rest.domain.usecase.obvalor.CreateOrReplaceObvaLor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val CreateOrReplaceObvaLorDefinition: Scope.(ParametersHolder) -> CreateOrReplaceObvaLor = {
    CreateOrReplaceObvaLor(
        analyticsManager = get(),
        deviceManager = get(),
        scheduledRoutinesRepository = get()
    )
}
