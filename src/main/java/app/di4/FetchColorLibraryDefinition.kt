/*
 * Creates a FetchColorLibrary from the scope's ProductDataSource, IdleLock and Product, and
 * ignores the ParametersHolder.
 */
package app.di4

import app.api.ProductDataSource
import app.content.library.FetchColorLibrary
import idling.IdleLock
import co.vallenor.rest.domain.Product
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FetchColorLibraryDefinition: Lambda<FetchColorLibrary>(2), Function2<Scope, ParametersHolder, FetchColorLibrary> {
    public override fun invoke(scope: Scope, parameters: ParametersHolder): FetchColorLibrary {
        val productDataSource = scope.get<ProductDataSource>()
        val idlingResource = scope.get<IdleLock>()
        val product = scope.get<Product>()
        // Arguments are passed in reverse of the lookup order: Product, then IdleLock, then
        // ProductDataSource.
        return FetchColorLibrary(product, idlingResource, productDataSource)
    }
}
