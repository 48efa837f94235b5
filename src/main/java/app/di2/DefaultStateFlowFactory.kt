/*
 * Each call creates a new MutableStateFlow seeded with a default RestoreRemoteViewModel.ViewState,
 * ignoring the scope and the parameters.
 */
package app.di2

import com.lornerel.rest.feature.remote.restore.viewModel.RestoreRemoteViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val DefaultStateFlowFactory: (Scope, ParametersHolder) -> MutableStateFlow<RestoreRemoteViewModel.ViewState> =
    { _, _ ->
        MutableStateFlow(RestoreRemoteViewModel.ViewState())
    }
