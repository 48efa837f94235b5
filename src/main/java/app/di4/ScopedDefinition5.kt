/*
 * Builds a CreateNewStepInRoutine for Koin; each of its five arguments is resolved from the scope
 * by constructor parameter type, and parameters go unused.
 */
package app.di4

import app.obvalor.CreateNewStepInRoutine
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ScopedDefinition5 : Function2<Scope, ParametersHolder, CreateNewStepInRoutine> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): CreateNewStepInRoutine =
        CreateNewStepInRoutine(scope.get(), scope.get(), scope.get(), scope.get(), scope.get())
}
