package com.lornerel.rest

import com.lornerel.rest.domain.usecase.daldarix.UnscheduleRemindersUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Two positional dependencies, each resolved from the scope by its constructor parameter type.
 */
internal object UnscheduleRemindersUseCaseDefinition : Function2<Scope, DefinitionParameters, UnscheduleRemindersUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UnscheduleRemindersUseCase =
        UnscheduleRemindersUseCase(scope.get(), scope.get())
}
