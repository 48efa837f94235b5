/*
 * Builds a SaveRestoreBedtimeRoutineViewModel from one injection parameter and four dependencies,
 * including analytics and the device manager, resolved from the scope.
 */
package com.lornerel.rest

import com.lornerel.rest.feature.quizV2.viewModel.SaveRestoreBedtimeRoutineViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SaveRestoreBedtimeRoutineViewModelFactory : (Scope, ParametersHolder) -> SaveRestoreBedtimeRoutineViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SaveRestoreBedtimeRoutineViewModel {
        // stepParams is looked up among the injection parameters by its expected type, so callers
        // must pass a value of that type or resolution fails.
        return SaveRestoreBedtimeRoutineViewModel(
                stepParams = parameters.get(),
                amplify = scope.get(),
                analyticsManager = scope.get(),
                saveRestoreBedtimeRoutineUseCase = scope.get(),
                deviceManager = scope.get()
        )
    }
}
