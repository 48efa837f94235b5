package com.lornerel.rest

import com.lornerel.rest.feature.contentLibrary.viewModel.LorvoTixContentViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Injection parameters go unused; each of the four arguments resolves from the scope by its
 * declared type.
 */
internal object LorvoTixContentViewModelDefinition : (Scope, DefinitionParameters) -> LorvoTixContentViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        LorvoTixContentViewModel(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )
}
