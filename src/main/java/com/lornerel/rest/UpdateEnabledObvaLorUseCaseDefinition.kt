package com.lornerel.rest

import com.lornerel.rest.domain.usecase.obvalor.UpdateEnabledObvaLorUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Same three dependencies as CreateOrReplaceObvaLor, each resolved by type from the
 * calling scope; no definition parameters are read.
 */
internal val UpdateEnabledObvaLorUseCaseDefinition: Scope.(ParametersHolder) -> UpdateEnabledObvaLorUseCase = {
    UpdateEnabledObvaLorUseCase(
        analyticsManager = get(),
        deviceManager = get(),
        scheduledRoutinesRepository = get()
    )
}
