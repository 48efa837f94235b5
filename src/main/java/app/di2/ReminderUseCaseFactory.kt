/*
 * Builds an OnboardingRoutineLogger around the MultiProviderAnalytics resolved from the scope. It
 * reads no call parameters, so the only input is that analytics instance.
 */
package app.di2

import analytics.bridge.MultiProviderAnalytics
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import paywall.OnboardingRoutineLogger

internal object ReminderUseCaseFactory : Function2<Scope, ParametersHolder, OnboardingRoutineLogger> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): OnboardingRoutineLogger {
        val analytics = scope.get<MultiProviderAnalytics>()
        return OnboardingRoutineLogger(analytics)
    }
}
