/*
 * Builds an AlarmSetupViewModel for Koin, taking both constructor arguments from the given scope
 * by type and ignoring any injection parameters.
 */
package com.lornerel.rest

import com.lornerel.rest.feature.quizV2.viewModel.AlarmSetupViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AlarmSetupViewModelFactory : (Scope, ParametersHolder) -> AlarmSetupViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AlarmSetupViewModel =
            AlarmSetupViewModel(
                    scope.get(),
                    scope.get()
            )
}
