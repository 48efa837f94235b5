/*
 * Builds a LorvoTixContentViewModel for Koin; each of its four constructor arguments is resolved
 * from the scope by declared type, and any passed parameters go unused.
 */
package com.lornerel.rest

import com.lornerel.rest.feature.contentLibrary.viewModel.LorvoTixContentViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LorvoTixContentViewModelDefinition : (Scope, ParametersHolder) -> LorvoTixContentViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        LorvoTixContentViewModel(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )
}
