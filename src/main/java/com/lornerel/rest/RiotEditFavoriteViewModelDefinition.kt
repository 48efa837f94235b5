/*
 * Builds a RiotEditFavoriteViewModel for Koin from two caller parameters, read by position, and
 * five scope dependencies resolved by their declared types.
 */
package com.lornerel.rest

import com.lornerel.rest.feature.remote.riot.editfavorite.RiotEditFavoriteViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RiotEditFavoriteViewModelDefinition : (Scope, ParametersHolder) -> RiotEditFavoriteViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        RiotEditFavoriteViewModel(
            parameters.elementAt(0, Long::class),
            parameters.elementAt(1, Boolean::class),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )
}
