/*
 * Builds a FavoritePickerViewModel for Koin: the picker type and one other argument come from the
 * caller's parameters, and the remaining five are resolved from the scope by their declared types.
 */
package com.lornerel.rest

import com.lornerel.rest.feature.deviceRegistration.model.FavoritePickerType
import com.lornerel.rest.feature.deviceRegistration.viewModel.FavoritePickerViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FavoritePickerViewModelDefinition : (Scope, ParametersHolder) -> FavoritePickerViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): FavoritePickerViewModel {
        // Read by position, so callers must pass the picker type first.
        val type: FavoritePickerType = parameters.elementAt(0, FavoritePickerType::class)
        return FavoritePickerViewModel(
            scope.get(),
            type,
            parameters.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )
    }
}
