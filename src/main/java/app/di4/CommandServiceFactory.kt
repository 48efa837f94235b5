/*
 * Assembles GetOnboardingWindDowns from the Product, AnalyticsTracker and ProductDataSource
 * resolved in the supplied scope, and ignores the call parameters.
 */
package app.di4

import app.api.ProductDataSource
import app.content.usecase.GetOnboardingWindDowns
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class CommandServiceFactory : Function2<Scope, ParametersHolder, GetOnboardingWindDowns> {

    /**
     * Arguments are positional, so their order must match the GetOnboardingWindDowns constructor.
     * Each get runs on every call, and a missing definition makes Koin throw before construction.
     */
    override fun invoke(_singleScope: Scope, _param: ParametersHolder): GetOnboardingWindDowns =
        GetOnboardingWindDowns(
            _singleScope.get<Product>(),
            _singleScope.get<AnalyticsTracker>(),
            _singleScope.get<ProductDataSource>(),
        )

    companion object {
        val instance = CommandServiceFactory()
    }
}
