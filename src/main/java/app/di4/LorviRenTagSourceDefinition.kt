/*
 * Creates LorviRenTagSource from the scope's Product and AppPreferences, and takes no call-site
 * parameters.
 */
package app.di4

import app.api.AppPreferences
import app.syratra.LorviRenTagSource
import co.vallenor.rest.domain.Product
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LorviRenTagSourceDefinition: Lambda<LorviRenTagSource>(2), Function2<Scope, ParametersHolder, LorviRenTagSource> {
    public override fun invoke(scope: Scope, parameters: ParametersHolder): LorviRenTagSource {
        // Product is passed first, so the scope must be able to resolve a Product, unlike for
        // GetLorviRenTags.
        return LorviRenTagSource(scope.get<Product>(), scope.get<AppPreferences>())
    }
}
