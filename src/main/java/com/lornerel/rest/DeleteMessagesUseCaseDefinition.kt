/*
 * Koin definition that returns a new DeleteMessagesUseCase with no constructor arguments.
 */
package com.lornerel.rest

import com.lornerel.rest.domain.usecase.messagecenter.DeleteMessagesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeleteMessagesUseCaseDefinition : Function2<Scope, ParametersHolder, DeleteMessagesUseCase> {
    /**
     * Neither the scope nor the parameters are read, so this has no dependencies to resolve.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): DeleteMessagesUseCase =
        DeleteMessagesUseCase()
}
