/*
 * Builds a RiotPendingEventsViewModel for Koin by resolving its three constructor arguments from
 * the scope by declared type, without reading caller parameters.
 */
package com.lornerel.rest

import com.lornerel.rest.feature.remote.riot.viewModel.RiotPendingEventsViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RiotPendingEventsViewModelDefinition : (Scope, ParametersHolder) -> RiotPendingEventsViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        RiotPendingEventsViewModel(
            scope.get(),
            scope.get(),
            scope.get()
        )
}
