package com.lornerel.rest

import com.lornerel.rest.domain.usecase.messagecenter.DeleteMessagesUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Neither scope nor parameters are read. Each call constructs a new, dependency-free instance.
 */
internal object DeleteMessagesUseCaseDefinition : Function2<Scope, DefinitionParameters, DeleteMessagesUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DeleteMessagesUseCase =
        DeleteMessagesUseCase()
}
