/*
 * Makes GetSubscriberInfo over the scope's SubscriptionRepository and ignores the parameters.
 * ListenerFactory and SessionFactory both request GetSubscriberInfo, so they rely on this type
 * being resolvable.
 */
package app.di4

import co.vallenor.rest.domain.SubscriptionRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import paywall2.GetSubscriberInfo

internal class DomainAdapterFactory : Function2<Scope, ParametersHolder, GetSubscriberInfo> {

    override fun invoke(_singleScope: Scope, _param: ParametersHolder): GetSubscriberInfo =
        GetSubscriberInfo(_singleScope.get<SubscriptionRepository>())

    companion object {
        val instance = DomainAdapterFactory()
    }
}
