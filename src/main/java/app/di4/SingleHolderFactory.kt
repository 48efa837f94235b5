/*
 * Koin definition that builds GetCuesAudioLightComboList from the ProductDataSource in the scope.
 * Koin's get throws if no ProductDataSource definition is reachable.
 */
package app.di4

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.api.ProductDataSource
import app.content.usecase.GetCuesAudioLightComboList

internal object SingleHolderFactory : (Scope, ParametersHolder) -> GetCuesAudioLightComboList {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetCuesAudioLightComboList {
        return GetCuesAudioLightComboList(scope.get<ProductDataSource>())
    }
}
