/*
 * Builds a SingleStepRoutineLoader from the default-routine creator and the by-id lookup, both
 * resolved by type. The GetCueRoutine definition takes the same two dependencies in the opposite
 * order.
 */
package app.di4

import app.content.usecase.SingleStepRoutineLoader
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Scoped definition that builds a [SingleStepRoutineLoader].
 */
object ScopedPairWrapperDefinition : 
    Function2<Scope, ParametersHolder, SingleStepRoutineLoader> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SingleStepRoutineLoader {
        return SingleStepRoutineLoader(
            createDefaultRoutineUseCase = scope.get(),
            getObvaLorById = scope.get()
        )
    }
}
