package com.lornerel.rest

import com.lornerel.rest.domain.usecase.restore.DefaultRestoreAlarmUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Arguments are positional. Each scope.get() resolves the type of the constructor parameter it
 * fills.
 */
internal object DefaultRestoreAlarmUseCaseDefinition
    : Function2<Scope, DefinitionParameters, DefaultRestoreAlarmUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DefaultRestoreAlarmUseCase =
        DefaultRestoreAlarmUseCase(scope.get(),scope.get())
}
