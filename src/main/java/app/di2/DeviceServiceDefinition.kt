/*
 * Koin definition creating a RestoreMomentFactory bound to the resolving scope and its Product.
 */
package app.di2

import app.moment.RestoreMomentFactory
import co.vallenor.rest.domain.Product
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class DeviceServiceDefinition : (Scope, ParametersHolder) -> RestoreMomentFactory {
    override fun invoke(scope: Scope, params: ParametersHolder): RestoreMomentFactory {
        // Product is resolved before construction, so a missing Product fails here rather than
        // inside the factory.
        val product = scope.get<Product>()
        return RestoreMomentFactory(scope, product)
    }

    companion object {
        val instance = DeviceServiceDefinition()
    }
}
