/*
 * Supplies a MutableStateFlow that holds RestoreRemoteViewModel's ViewState and starts from a
 * default state.
 */
package com.lornerel.rest

import com.lornerel.rest.feature.remote.restore.viewModel.RestoreRemoteViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RestoreRemoteStateFlowDefinition: Definition<MutableStateFlow<RestoreRemoteViewModel.ViewState>> {
    override fun invoke(scope: Scope, params: ParametersHolder): MutableStateFlow<RestoreRemoteViewModel.ViewState> {
        // Each call builds a new flow that starts from the default-constructed ViewState, and
        // parameters are not read.
        return MutableStateFlow(RestoreRemoteViewModel.ViewState())
    }
}
