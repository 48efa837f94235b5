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
    override fun invoke(scopedViewModel: Scope, params: ParametersHolder): AlreViaInfoViewModel {
        return AlreViaInfoViewModel(
            saveAlreVia = scopedViewModel.get<SaveAlreVia>(),
            macAddress = scopedViewModel.getDeviceMac(),
            product = scopedViewModel.get<Product>(),
            environment = scopedViewModel.get<Environment>(),
        )
    }
}
