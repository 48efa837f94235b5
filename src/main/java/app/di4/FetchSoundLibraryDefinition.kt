/*
 * Creates a FetchSoundLibrary from three scope lookups and reads nothing from parameters. It has
 * the same shape as the color-library definition, but takes ProductActions where that one takes
 * ProductDataSource.
 */
package app.di4

import app.content.library.FetchSoundLibrary
import idling.IdleLock
import app.product.ProductActions
import co.vallenor.rest.domain.Product
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FetchSoundLibraryDefinition: Lambda<FetchSoundLibrary>(2), Function2<Scope, ParametersHolder, FetchSoundLibrary> {
    public override fun invoke(scope: Scope, parameters: ParametersHolder): FetchSoundLibrary {
        val productActions = scope.get<ProductActions>()
        val idlingResource = scope.get<IdleLock>()
        // If Product cannot be resolved in this scope, Koin's get throws here, before any library
        // object is built.
        val product = scope.get<Product>()
        // Argument order differs from resolution order: the constructor takes Product first, then
        // IdleLock, then ProductActions.
        return FetchSoundLibrary(product, idlingResource, productActions)
    }
}
