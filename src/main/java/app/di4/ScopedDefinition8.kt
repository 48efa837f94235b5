/*
 * Builds a PlayOrAdvanceBeacon for Koin. Each of its six arguments is resolved from the scope by
 * the matching constructor parameter type, and the ParametersHolder is never read.
 */
package app.di4

import app.content.playback.PlayOrAdvanceBeacon
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ScopedDefinition8 : Function2<Scope, ParametersHolder, PlayOrAdvanceBeacon> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): PlayOrAdvanceBeacon =
        PlayOrAdvanceBeacon(scope.get(), scope.get(), scope.get(), scope.get(), scope.get(), scope.get())
}
