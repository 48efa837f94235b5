/*
 * Builds RoutineQuizViewModel from two call parameters and seven scope lookups, including
 * preferences and four repositories; the String at parameter 0 becomes macAddress.
 */
package com.lornerel.rest

import com.lornerel.rest.feature.quiz.viewModel.RoutineQuizViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RoutineQuizViewModelDefinition : (Scope, ParametersHolder) -> RoutineQuizViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): RoutineQuizViewModel {
        // parameters.get() picks the SavedStateHandle by type, not position, while macAddress is
        // read strictly from index 0. Every other argument comes from the scope.
        return RoutineQuizViewModel(
            macAddress = parameters.elementAt(0, String::class),
            application = scope.get(),
            devicesManager = scope.get(),
            savedStateHandle = parameters.get(),
            rhbPreferences = scope.get(),
            contentRepository = scope.get(),
            onboardingRepository = scope.get(),
            memberRepository = scope.get(),
            configRepository = scope.get(),
        )
    }
}
