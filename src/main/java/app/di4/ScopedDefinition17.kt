/*
 * Supplies an OnboardingQuizSkipTracker to Koin, taking both constructor arguments from scope
 * lookups typed by their parameters; parameters are ignored.
 */
package app.di4

import app.analytics.OnboardingQuizSkipTracker
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ScopedDefinition17 : Function2<Scope, ParametersHolder, OnboardingQuizSkipTracker> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): OnboardingQuizSkipTracker =
        OnboardingQuizSkipTracker(scope.get(), scope.get())
}
