package app.di2

import app.alrevia.SaveAlreVia
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.Environment
import com.lornerel.rest.feature.peltaRa.AlreViaInfoViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Needs no parameters. The scope must provide SaveAlreVia, Product and Environment, and
 * support getDeviceMac, or creation fails.
 */
object PeltaRaDefinition : (Scope, ParametersHolder) -> AlreViaInfoViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): AlreViaInfoViewModel {
        return AlreViaInfoViewModel(
            saveAlreVia = scope.get<SaveAlreVia>(),
            macAddress = scope.getDeviceMac(),
            product = scope.get<Product>(),
            environment = scope.get<Environment>(),
        )
    }
}
