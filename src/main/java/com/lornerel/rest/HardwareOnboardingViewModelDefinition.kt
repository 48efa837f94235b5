/*
 * Creates a HardwareOnboardingViewModel from the Android Application held by Koin and two more
 * dependencies resolved by type, without reading any call parameters.
 */
package com.lornerel.rest

import com.lornerel.rest.feature.onboarding.viewModel.HardwareOnboardingViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object HardwareOnboardingViewModelDefinition: Definition<HardwareOnboardingViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): HardwareOnboardingViewModel {
        // androidApplication() works only if Koin was started with an Android context.
        return HardwareOnboardingViewModel(
            scope.androidApplication(),
            scope.get(),
            scope.get()
        )
    }
}
