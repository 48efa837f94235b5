/*
 * Creates a new HardwareOnboardingHelper with no arguments on each call; whether Koin reuses it
 * depends on how this definition is registered.
 */
package com.lornerel.rest

import com.lornerel.rest.feature.onboarding.HardwareOnboardingHelper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object HardwareOnboardingHelperFactory : (Scope, ParametersHolder) -> HardwareOnboardingHelper {
    override fun invoke(scope: Scope, parameters: ParametersHolder): HardwareOnboardingHelper {
        return HardwareOnboardingHelper()
    }
}
