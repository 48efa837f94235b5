/*
 * Builds GetCueRoutine from the by-id lookup and the default-routine creator, resolved by type in
 * that order, the reverse of the SingleStepRoutineLoader definition.
 */
package app.di4

import app.content.usecase.GetCueRoutine
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Scoped definition that builds a [GetCueRoutine].
 */
object ScopedTwoDependencyDefinition : 
    Function2<Scope, ParametersHolder, GetCueRoutine> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetCueRoutine {
        return GetCueRoutine(
            getObvaLorById = scope.get(),
            createDefaultRoutineUseCase = scope.get()
        )
    }
}
