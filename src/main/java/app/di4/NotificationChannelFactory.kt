/*
 * Builds GetOnboardingCategories from two scope lookups, each typed by the constructor parameter
 * in its position. Passed parameters are ignored.
 */
package app.di4

import onboarding3.GetOnboardingCategories
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val NotificationChannelFactory: Function2<Scope, ParametersHolder, GetOnboardingCategories> = lambda@{ scope, _ ->
    GetOnboardingCategories(
        scope.get(),
        scope.get(),
    )
}
