/*
 * Builds an OnboardingStepSkipLogger around the MultiProviderAnalytics resolved from the scope. It
 * reads no call parameters, so the only input is that analytics instance.
 */
package app.di2

import analytics.bridge.MultiProviderAnalytics
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import paywall.OnboardingStepSkipLogger

internal object SettingsUseCaseFactory : Function2<Scope, ParametersHolder, OnboardingStepSkipLogger> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): OnboardingStepSkipLogger {
        val analytics = scope.get<MultiProviderAnalytics>()
        return OnboardingStepSkipLogger(analytics)
    }
}
