package com.lornerel.rest

import com.lornerel.rest.feature.nps.viewModel.NPSViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Injection parameters go unused; both arguments resolve from the scope by type.
 */
internal object NPSViewModelDefinition : (Scope, DefinitionParameters) -> NPSViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        NPSViewModel(
            scope.get(),
            scope.get()
        )
}
