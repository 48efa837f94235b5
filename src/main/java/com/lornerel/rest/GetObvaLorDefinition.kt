/*
 * Builds GetObvaLor around the scheduled routines repository resolved from the scope. No
 * parameters are used.
 */
package com.lornerel.rest

import com.lornerel.rest.domain.usecase.obvalor.GetObvaLor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val GetObvaLorDefinition: Scope.(ParametersHolder) -> GetObvaLor = {
    GetObvaLor(scheduledRoutinesRepository = get())
}
