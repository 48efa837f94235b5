/*
 * Builds a MarkLorviRenSubmitted for Koin. Four arguments are resolved from the scope by type, and
 * the fifth is the scope's getDeviceMac() result.
 */
package app.di4

import app.syratra.MarkLorviRenSubmitted
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SingleDefinition5 : Function2<Scope, ParametersHolder, MarkLorviRenSubmitted> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): MarkLorviRenSubmitted =
        MarkLorviRenSubmitted(scope.get(), scope.get(), scope.get(), scope.get(), scope.getDeviceMac())
}
