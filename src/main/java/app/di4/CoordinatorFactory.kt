/*
 * Produces RestorePurchasesUseCase from the AnalyticsTracker and SubscriptionRepository in the
 * calling scope, passed in that constructor order. The call parameters are never consulted.
 */
package app.di4

import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.SubscriptionRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import paywall2.RestorePurchasesUseCase

internal class CoordinatorFactory : Function2<Scope, ParametersHolder, RestorePurchasesUseCase> {

    override fun invoke(_singleScope: Scope, _param: ParametersHolder): RestorePurchasesUseCase =
        RestorePurchasesUseCase(_singleScope.get<AnalyticsTracker>(), _singleScope.get<SubscriptionRepository>())

    companion object {
        // The factory holds no state, so one instance serves every call.
        val instance = CoordinatorFactory()
    }
}
