/*
 * Koin definition that builds a new DefaultRestoreAlarmUseCase on each call, taking both
 * constructor arguments from the scope.
 */
package com.lornerel.rest

import com.lornerel.rest.domain.usecase.restore.DefaultRestoreAlarmUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DefaultRestoreAlarmUseCaseDefinition
    : Function2<Scope, ParametersHolder, DefaultRestoreAlarmUseCase> {
    // The parameters are ignored, and both arguments come from scope.get() by their inferred
    // types.
    override fun invoke(scope: Scope, parameters: ParametersHolder): DefaultRestoreAlarmUseCase =
        DefaultRestoreAlarmUseCase(scope.get(),scope.get())
}
