/*
 * Builds an UpdateScheduleFavoriteUseCase from seven collaborators resolved by type from the
 * scope. They include the lock helper, the scheduled-routines repository, the emitters, analytics,
 * the command sender and amplify.
 */
package app.di4

import app.obvalor.UpdateScheduleFavoriteUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Scoped definition that builds an [UpdateScheduleFavoriteUseCase].
 */
internal object ScopedSevenDependencyDefinition : 
    Function2<Scope, ParametersHolder, UpdateScheduleFavoriteUseCase> {
    /**
     * Each invoke creates a new use case; whether it is shared depends on how the definition is
     * registered.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): UpdateScheduleFavoriteUseCase {
        // Dependencies are resolved in this order, not in constructor order.
        return UpdateScheduleFavoriteUseCase(
            withLockByConnectionScope = scope.get(),
            scheduledRoutinesRepository = scope.get(),
            deviceStateEmitter = scope.get(),
            analyticsManager = scope.get(),
            appStateEmitter = scope.get(),
            commandSender = scope.get(),
            amplify = scope.get()
        )
    }
}
