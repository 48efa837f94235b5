package com.lornerel.rest

import com.lornerel.rest.feature.remote.riot.FavoritesListViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Injection parameters go unused; all four arguments resolve from the scope by constructor
 * parameter type.
 */
internal object FavoritesListViewModelDefinition : (Scope, DefinitionParameters) -> FavoritesListViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        FavoritesListViewModel(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )
}
