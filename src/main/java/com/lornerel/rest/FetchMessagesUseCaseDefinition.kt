package com.lornerel.rest

import com.lornerel.rest.domain.usecase.FetchMessagesUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Has no dependencies. Every invoke returns a new instance, ignoring both scope and parameters.
 */
internal object FetchMessagesUseCaseDefinition : Function2<Scope, DefinitionParameters, FetchMessagesUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FetchMessagesUseCase =
        FetchMessagesUseCase()
}
