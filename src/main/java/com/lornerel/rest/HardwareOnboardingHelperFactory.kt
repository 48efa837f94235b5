package com.lornerel.rest

import com.lornerel.rest.feature.onboarding.HardwareOnboardingHelper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object HardwareOnboardingHelperFactory : (Scope, DefinitionParameters) -> HardwareOnboardingHelper {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): HardwareOnboardingHelper {
        // Ignores scope and parameters; each call builds a new helper with no dependencies.
        return HardwareOnboardingHelper()
    }
}
