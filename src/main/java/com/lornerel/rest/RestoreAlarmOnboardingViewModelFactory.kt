/*
 * Creates a RestoreAlarmOnboardingViewModel from AlarmOnboardingParams supplied by the caller and
 * a ContentRepository taken from the scope.
 */
package com.lornerel.rest

import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.rest.feature.quizV2.AlarmOnboardingParams
import com.lornerel.rest.feature.quizV2.RestoreAlarmOnboardingViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RestoreAlarmOnboardingViewModelFactory : Function2<Scope, ParametersHolder, RestoreAlarmOnboardingViewModel> {
    /**
     * The params object must be the first parameter and of type AlarmOnboardingParams, and it is
     * passed through unchanged.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): RestoreAlarmOnboardingViewModel = RestoreAlarmOnboardingViewModel(
        params = parameters.elementAt(0, AlarmOnboardingParams::class),
        contentRepository = scope.get<ContentRepository>()
    )
}
