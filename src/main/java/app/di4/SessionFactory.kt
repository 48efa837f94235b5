/*
 * Takes ProductDataSource and GetSubscriberInfo from the scope. GetSubscriberInfo is the type
 * DomainAdapterFactory builds from SubscriptionRepository.
 */
package app.di4

import app.api.ProductDataSource
import app.obvalor.GetDefaultKidZalteLio
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import paywall2.GetSubscriberInfo

/**
 * Builds GetDefaultKidZalteLio from product data and subscriber info; call parameters are
 * ignored.
 */
internal class SessionFactory : Function2<Scope, ParametersHolder, GetDefaultKidZalteLio> {

    /**
     * Arguments are positional, with ProductDataSource first, so they must match the
     * GetDefaultKidZalteLio constructor order.
     */
    override fun invoke(_singleScope: Scope, _param: ParametersHolder): GetDefaultKidZalteLio =
        GetDefaultKidZalteLio(
            _singleScope.get<ProductDataSource>(),
            _singleScope.get<GetSubscriberInfo>(),
        )

    companion object {
        val instance = SessionFactory()
    }
}
