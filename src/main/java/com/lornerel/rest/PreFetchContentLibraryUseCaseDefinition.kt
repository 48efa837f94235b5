/*
 * Koin definition that builds PreFetchContentLibraryUseCase from a single content repository taken
 * from the scope.
 */
package com.lornerel.rest

import com.lornerel.rest.domain.usecase.content.PreFetchContentLibraryUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PreFetchContentLibraryUseCaseDefinition
    : Function2<Scope, ParametersHolder, PreFetchContentLibraryUseCase> {
    // The parameters holder is ignored, and the only argument, contentRepository, is resolved from
    // the scope by its declared type.
    override fun invoke(scope: Scope, parameters: ParametersHolder): PreFetchContentLibraryUseCase =
        PreFetchContentLibraryUseCase(
            contentRepository = scope.get(),
        )
}
