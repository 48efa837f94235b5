/*
 * Builds an AlreViaViewModel from a MAC address passed by the caller and one dependency that the
 * Koin scope resolves by its inferred type.
 */
package com.lornerel.rest

import com.lornerel.rest.feature.reminders.viewModel.AlreViaViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AlreViaViewModelDefinition: Definition<AlreViaViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): AlreViaViewModel {
        // Destructuring reads the first call parameter as a String, so creation fails if the
        // caller passes none.
        val (macAddress: String) = params
        return AlreViaViewModel(
            macAddress,
            scope.get()
        )
    }
}
