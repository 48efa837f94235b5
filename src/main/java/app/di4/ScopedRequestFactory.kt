/*
 * Koin definition that builds the ShouldShowCue check from subscriber info, the scope's Product
 * and the ObvaLorRepository.
 */
package app.di4

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.api.ObvaLorRepository
import app.usecase.cue.ShouldShowCue
import co.vallenor.rest.domain.Product
import paywall2.GetSubscriberInfo

internal object ScopedRequestFactory : (Scope, ParametersHolder) -> ShouldShowCue {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ShouldShowCue {
        // This needs a scope that holds a Product; without one, Koin's get throws before the
        // constructor runs.
        return ShouldShowCue(
            scope.get<GetSubscriberInfo>(), scope.get<Product>(),
            scope.get<ObvaLorRepository>()
        )
    }
}
