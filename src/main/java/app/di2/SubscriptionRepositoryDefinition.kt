/*
 * Satisfies SubscriptionRepository with a RevenueCatManager built from six dependencies resolved
 * from the scope, including the RevenueCat Purchases instance, and ignores the call parameters.
 */
package app.di2

import app.api.AppPreferences
import app.api.FeatureToggleRepository
import app.common.DefaultCoroutineScope
import app.tracking.AnalyticsTracker
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.domain.SubscriptionRepository
import billing2.RevenueCatManager
import com.revenuecat.purchases.Purchases
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SubscriptionRepositoryDefinition : Function2<Scope, ParametersHolder, SubscriptionRepository> {
    override fun invoke(p1: Scope, p2: ParametersHolder): SubscriptionRepository {
        val api = p1.get<HatchAPI>()
        val session = p1.get<DefaultCoroutineScope>()
        val tracker = p1.get<AnalyticsTracker>()
        val appPreferences = p1.get<AppPreferences>()
        val purchases = p1.get<Purchases>()
        val featureToggles = p1.get<FeatureToggleRepository>()
        // The arguments are positional: API, Purchases, coroutine scope, preferences, tracker,
        // then feature toggles. Reordering the lookups above changes nothing, but reordering these
        // arguments would pass the wrong dependencies.
        return RevenueCatManager( api, purchases,  session, appPreferences, tracker, featureToggles)
    }
}
