/*
 * Builds a SoundPickerViewModel for Koin from one injection parameter plus a saved-state handle
 * and sounds use case resolved from the scope.
 */
package com.lornerel.rest

import com.lornerel.rest.widget.bottomSheet.viewModel.SoundPickerViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SoundPickerViewModelFactory : (Scope, ParametersHolder) -> SoundPickerViewModel {

    override fun invoke(scope: Scope, parameters: ParametersHolder): SoundPickerViewModel {
        // The first injection parameter must be a String; resolution fails if it is missing or has
        // another type.
        val soundSingle = parameters.elementAt<String>(0, String::class)
        return SoundPickerViewModel(
            selectedContentItemArgName = soundSingle,
            savedStateHandle = scope.get(),
            getSoundsUseCase = scope.get()
        )
    }

}
