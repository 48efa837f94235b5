/*
 * Creates a LibraryViewModel for one device and takes its MAC address from the first call
 * parameter.
 */
package com.lornerel.rest

import com.lornerel.rest.feature.contentLibrary.viewModel.LibraryViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LibraryViewModelDefinition: Definition<LibraryViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): LibraryViewModel {
        val (macAddress: String) = params
        // Besides the address, one argument is found among the call parameters by type and the
        // other six come from the Koin scope, in constructor order.
        return LibraryViewModel(macAddress,
            scope.get(),
            scope.get(),
            params.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get())
    }
}
