/*
 * Builds GetPickerColors from the Product, AnalyticsTracker and ProductDataSource resolved in the
 * scope. Its wiring mirrors ProviderFactory and differs only in the use case produced.
 */
package app.di4

import app.api.ProductDataSource
import app.content.usecase.GetPickerColors
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ScheduleFactory : Function2<Scope, ParametersHolder, GetPickerColors> {

    /**
     * The call parameters are ignored, so every invocation draws the same three dependency types.
     */
    override fun invoke(_scopedScope: Scope, _param: ParametersHolder): GetPickerColors =
        GetPickerColors(
            _scopedScope.get<Product>(),
            _scopedScope.get<AnalyticsTracker>(),
            _scopedScope.get<ProductDataSource>(),
        )

    companion object {
        val instance = ScheduleFactory()
    }
}
