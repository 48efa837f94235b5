/*
 * Supplies a GetEditBeacon to Koin from two scope lookups, each typed by its constructor
 * parameter; parameters are unused.
 */
package app.di4

import app.content.usecase.GetEditBeacon
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ScopedDefinition14 : Function2<Scope, ParametersHolder, GetEditBeacon> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetEditBeacon =
        GetEditBeacon(scope.get(), scope.get())
}
