/*
 * Builds DismissAnalytics from the analytics manager and product, both resolved from the scope by
 * parameter type; a new instance is made on each invoke.
 */
package app.di4

import app.analytics.DismissAnalytics
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Scoped definition that builds a [DismissAnalytics].
 */
object ScopedPairDefinition : 
    Function2<Scope, ParametersHolder, DismissAnalytics> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DismissAnalytics {
        return DismissAnalytics(
            analyticsManager = scope.get(),
            product = scope.get()
        )
    }
}
