/*
 * Builds GetPickerSounds from the Product, AnalyticsTracker and ProductDataSource in the given
 * scope. CommandServiceFactory and ScheduleFactory pass these same three types, in the same order,
 * to their use cases.
 */
package app.di4

import app.api.ProductDataSource
import app.content.usecase.GetPickerSounds
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ProviderFactory : Function2<Scope, ParametersHolder, GetPickerSounds> {

    override fun invoke(_scopedScope: Scope, _param: ParametersHolder): GetPickerSounds =
        GetPickerSounds(
            _scopedScope.get<Product>(),
            _scopedScope.get<AnalyticsTracker>(),
            _scopedScope.get<ProductDataSource>(),
        )

    companion object {
        val instance = ProviderFactory()
    }
}
