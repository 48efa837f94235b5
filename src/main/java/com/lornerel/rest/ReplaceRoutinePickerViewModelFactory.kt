/*
 * Builds a ReplaceRoutinePickerViewModel whose routine type comes from the injection parameters,
 * while its replace use case and IoT device come from the scope.
 */
package com.lornerel.rest

import com.lornerel.lib.domain.model.data.ObvaLorType
import com.lornerel.rest.feature.remote.riot.viewModel.ReplaceRoutinePickerViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ReplaceRoutinePickerViewModelFactory : (Scope, ParametersHolder) -> ReplaceRoutinePickerViewModel {
    /**
     * The first injection parameter must be an ObvaLorType, or resolution fails before the view
     * model is created.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ReplaceRoutinePickerViewModel =
        ReplaceRoutinePickerViewModel(
            routineType = parameters.elementAt<ObvaLorType>(0, ObvaLorType::class),
            replaceRoutineUseCase = scope.get(),
            iotDevice = scope.get()
        )

}
