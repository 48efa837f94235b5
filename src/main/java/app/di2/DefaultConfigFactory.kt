package app.di2

import amplify.Amplify
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DefaultConfigFactory : (Scope, ParametersHolder) -> Amplify {
    /**
     * Ignores scope and parameters. Every call creates a new Amplify instance through create().
     */
    override fun invoke(scope: Scope, params: ParametersHolder): Amplify = Amplify.create()
}
