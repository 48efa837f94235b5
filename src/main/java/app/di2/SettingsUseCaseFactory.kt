package app.di2

import analytics.bridge.MultiProviderAnalytics
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import paywall.OnboardingStepSkipLogger

internal object SettingsUseCaseFactory : Function2<Scope, ParametersHolder, OnboardingStepSkipLogger> {
    override fun invoke(p1: Scope, p2: ParametersHolder): OnboardingStepSkipLogger {
        // Builds the skip logger over MultiProviderAnalytics; injected parameters are not read.
        val analytics = p1.get<MultiProviderAnalytics>()
        return OnboardingStepSkipLogger(analytics)
    }
}
