/*
 * Koin definition that builds GetFeaturedContentItemUseCase from four dependencies, each taken
 * from the scope.
 */
package com.lornerel.rest

import com.lornerel.rest.domain.usecase.GetFeaturedContentItemUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetFeaturedContentItemUseCaseDefinition
    : Function2<Scope, ParametersHolder, GetFeaturedContentItemUseCase> {
    // Named arguments bind each scope.get() result to its parameter, so the order of these lines
    // does not affect which type is requested.
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetFeaturedContentItemUseCase =
        GetFeaturedContentItemUseCase(
            configRepository = scope.get(),
            contentRepository = scope.get(),
            preferences = scope.get(),
            nightlightRepository = scope.get(),
        )
}
