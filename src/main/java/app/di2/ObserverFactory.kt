/*
 * Builds a RestoreClassicCombinedStateSpec for Koin. It returns the Impl class, built from a
 * commandResponse resolved in the scope, while the declared result is the interface.
 */
package app.di2

import app.restore.classic.RestoreClassicCombinedStateSpec
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.restore.classic.RestoreClassicCombinedStateSpecImpl

internal object ObserverFactory : Function2<Scope, ParametersHolder, RestoreClassicCombinedStateSpec> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): RestoreClassicCombinedStateSpec {
        return RestoreClassicCombinedStateSpecImpl(
            commandResponse = scope.get()
        )
    }
}
