/*
 * Builds a LorvoTixFetcher whose only dependency, the nightlight repository, is resolved from the
 * scope by type; each invoke returns a new fetcher.
 */
package app.di4

import app.lorvotix.LorvoTixFetcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Singleton definition that builds a [LorvoTixFetcher].
 */
object SingletonStateWrapperDefinition : 
    Function2<Scope, ParametersHolder, LorvoTixFetcher> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): LorvoTixFetcher {
        return LorvoTixFetcher(
            nightlightRepository = scope.get()
        )
    }
}
