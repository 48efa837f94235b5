/*
 * Builds GetOffering from the IoT device, config repository and in-app payments manager, each
 * resolved from the scope by parameter type; a missing definition makes resolution fail.
 */
package app.di4

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import paywall2.GetOffering

/**
 * Scoped definition that builds a [GetOffering].
 */
object ScopedTripleDependencyDefinition : 
    Function2<Scope, ParametersHolder, GetOffering> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetOffering {
        return GetOffering(
            ioTDevice = scope.get(),
            configRepository = scope.get(),
            inAppPaymentsManager = scope.get()
        )
    }
}
