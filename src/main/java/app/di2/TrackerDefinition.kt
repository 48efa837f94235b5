/*
 * Builds GetMomentOnboardingCardCopy for Koin from the AppPreferences and GetSubscriberInfo in the
 * scope, passed to the constructor in that order.
 */
package app.di2

import app.api.AppPreferences
import app.moment.usecase.GetMomentOnboardingCardCopy
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import paywall2.GetSubscriberInfo

object TrackerDefinition : Function2<Scope, ParametersHolder, GetMomentOnboardingCardCopy> {
    override fun invoke(p1: Scope, p2: ParametersHolder): GetMomentOnboardingCardCopy {
        // The declared variable type lets p1.get() resolve AppPreferences without an explicit type
        // argument.
        val appPreferences: AppPreferences = p1.get()
        val getSubscriberInfo = p1.get<GetSubscriberInfo>()
        return GetMomentOnboardingCardCopy(appPreferences, getSubscriberInfo)
    }
}
