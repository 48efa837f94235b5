/*
 * Builds a ColorPickerViewModel for Koin from one injection parameter plus a saved-state handle
 * and colors use case resolved from the scope.
 */
package com.lornerel.rest

import com.lornerel.rest.widget.bottomSheet.viewModel.ColorPickerViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ColorPickerViewModelFactory : (Scope, ParametersHolder) -> ColorPickerViewModel {

    override fun invoke(scope: Scope, parameters: ParametersHolder): ColorPickerViewModel {
        // The first injection parameter must be a String; resolution fails if it is missing or has
        // another type.
        val colorSingle = parameters.elementAt<String>(0, String::class)
        return ColorPickerViewModel(
            selectedContentItemArgName = colorSingle,
            savedStateHandle = scope.get(),
            getColorsUseCase = scope.get()
        )
    }

}
