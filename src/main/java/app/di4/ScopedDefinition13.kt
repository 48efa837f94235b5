/*
 * Builds a PlayObvaLor for Koin; each of its five arguments is looked up in the scope by the
 * matching constructor parameter type.
 */
package app.di4

import app.content.playback.PlayObvaLor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ScopedDefinition13 : Function2<Scope, ParametersHolder, PlayObvaLor> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): PlayObvaLor =
        PlayObvaLor(scope.get(), scope.get(), scope.get(), scope.get(), scope.get())
}
