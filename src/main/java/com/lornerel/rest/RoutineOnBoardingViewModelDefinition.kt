/*
 * Builds a RoutineOnBoardingViewModel whose only input is the RHBPreferences resolved from the
 * scope. Anything passed at injection is ignored, and a missing RHBPreferences definition makes
 * creation fail.
 */
package com.lornerel.rest

import com.lornerel.rest.feature.remote.adult.viewModel.RoutineOnBoardingViewModel
import com.lornerel.rest.storage.RHBPreferences
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RoutineOnBoardingViewModelDefinition :
    Function2<Scope, ParametersHolder, RoutineOnBoardingViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): RoutineOnBoardingViewModel {
        return RoutineOnBoardingViewModel(
            scope.get<RHBPreferences>()
        )
    }
}
