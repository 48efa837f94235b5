/*
 * Builds an ObvaLorByPhase on top of the all-scheduled-routines lookup, its only dependency,
 * resolved from the scope by type; resolution fails if that type has no definition.
 */
package app.di4

import app.obvalor.ObvaLorByPhase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Scoped definition that builds a [ObvaLorByPhase].
 */
object ScopedSingleDependencyDefinition : 
    Function2<Scope, ParametersHolder, ObvaLorByPhase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ObvaLorByPhase {
        return ObvaLorByPhase(
            getAllScheduledRoutines = scope.get()
        )
    }
}
