/*
 * Builds a ReviewPromptTracker from the config repository alone, resolved by type. The tracker is
 * rebuilt on each invoke, so keeping one instance relies on how the definition is registered.
 */
package app.di4

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import promotion.ReviewPromptTracker

/**
 * Singleton definition that builds a [ReviewPromptTracker].
 */
object SingletonDependencyHolderDefinition : 
    Function2<Scope, ParametersHolder, ReviewPromptTracker> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ReviewPromptTracker {
        return ReviewPromptTracker(
            configRepository = scope.get()
        )
    }
}
