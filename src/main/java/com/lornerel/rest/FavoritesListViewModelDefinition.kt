/*
 * Builds a FavoritesListViewModel for Koin by resolving all four constructor arguments from the
 * scope by their declared types; caller parameters are ignored.
 */
package com.lornerel.rest

import com.lornerel.rest.feature.remote.riot.FavoritesListViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FavoritesListViewModelDefinition : (Scope, ParametersHolder) -> FavoritesListViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        FavoritesListViewModel(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )
}
