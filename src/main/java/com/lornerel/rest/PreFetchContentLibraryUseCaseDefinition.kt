package com.lornerel.rest

import com.lornerel.rest.domain.usecase.content.PreFetchContentLibraryUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Parameters are not read. The one dependency, contentRepository, is resolved from the scope on
 * every invoke.
 */
internal object PreFetchContentLibraryUseCaseDefinition
    : Function2<Scope, DefinitionParameters, PreFetchContentLibraryUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PreFetchContentLibraryUseCase =
        PreFetchContentLibraryUseCase(
            contentRepository = scope.get(),
        )
}
