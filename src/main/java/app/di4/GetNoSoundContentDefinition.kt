/*
 * Creates GetNoSoundContent from ProductDataSource and a bridge service, with both taken from the
 * current scope.
 */
package app.di4

import app.api.ProductDataSource
import app.content.library.GetNoSoundContent
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetNoSoundContentDefinition: Lambda<GetNoSoundContent>(2), Function2<Scope, ParametersHolder, GetNoSoundContent> {
    public override fun invoke(scope: Scope, parameters: ParametersHolder): GetNoSoundContent {
        val productDataSource = scope.get<ProductDataSource>()
        // The bridge service comes from the getBridgeService extension on Scope, not from a plain
        // typed get.
        val bridgeService = scope.getBridgeService()
        return GetNoSoundContent(productDataSource, bridgeService)
    }
}
