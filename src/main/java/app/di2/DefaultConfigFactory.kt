package app.di2

import com.github.pellafen.amplify.tracking.Amplify
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DefaultConfigFactory : (Scope, ParametersHolder) -> Amplify {
    /**
     * Ignores scope and parameters. Every call hands out the shared Amplify instance.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): Amplify = Amplify.getSharedInstance()
}
