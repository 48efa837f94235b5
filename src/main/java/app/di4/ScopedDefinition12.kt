/*
 * Supplies a ButtonTapAnalytics to Koin, resolving both constructor arguments from the scope by
 * their parameter types; parameters are ignored.
 */
package app.di4

import app.analytics.ButtonTapAnalytics
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ScopedDefinition12 : Function2<Scope, ParametersHolder, ButtonTapAnalytics> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ButtonTapAnalytics =
        ButtonTapAnalytics(scope.get(), scope.get())
}
