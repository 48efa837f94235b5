/*
 * Builds an OnboardingStepViewLogger around the MultiProviderAnalytics resolved from the scope. It
 * reads no call parameters, so the only input is that analytics instance.
 */
package app.di2

import analytics.bridge.MultiProviderAnalytics
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import paywall.OnboardingStepViewLogger

internal object ProfileUseCaseFactory : Function2<Scope, ParametersHolder, OnboardingStepViewLogger> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): OnboardingStepViewLogger {
        val analytics = scope.get<MultiProviderAnalytics>()
        return OnboardingStepViewLogger(analytics)
    }
}
