/*
 * Builds a SaveRestoreAlarmViewModel from one injection parameter and four dependencies resolved
 * from the scope by their declared types.
 */
package com.lornerel.rest

import com.lornerel.rest.feature.quizV2.viewModel.SaveRestoreAlarmViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SaveRestoreAlarmViewModelFactory : (Scope, ParametersHolder) -> SaveRestoreAlarmViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SaveRestoreAlarmViewModel {
        // params is looked up among the injection parameters by its expected type, so callers must
        // pass a value of that type or resolution fails.
        return SaveRestoreAlarmViewModel(
                params = parameters.get(),
                amplify = scope.get(),
                saveRestoreAlarmUseCase = scope.get(),
                defaultRestoreAlarmUseCase = scope.get(),
                deviceManager = scope.get()

        )
    }
}
