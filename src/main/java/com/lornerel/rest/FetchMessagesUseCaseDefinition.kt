/*
 * Koin definition that returns a new FetchMessagesUseCase on each call, with no arguments.
 */
package com.lornerel.rest

import com.lornerel.rest.domain.usecase.FetchMessagesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FetchMessagesUseCaseDefinition : Function2<Scope, ParametersHolder, FetchMessagesUseCase> {
    /**
     * The scope and the parameters are both unused, so nothing here can fail to resolve.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): FetchMessagesUseCase =
        FetchMessagesUseCase()
}
