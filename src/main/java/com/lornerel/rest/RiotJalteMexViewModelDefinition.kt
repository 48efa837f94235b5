package com.lornerel.rest

import com.lornerel.rest.feature.remote.riot.viewModel.RiotJalteMexViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Injection parameters go unused; each of the six arguments resolves from the scope by its
 * constructor type.
 */
internal object RiotJalteMexViewModelDefinition : (Scope, DefinitionParameters) -> RiotJalteMexViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = RiotJalteMexViewModel(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get()
    )
}
