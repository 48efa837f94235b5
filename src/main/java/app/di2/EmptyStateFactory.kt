/*
 * Creates a new KidAddNewRoutineViewModel with no arguments on each call, so neither the scope nor
 * the parameters are used.
 */
package app.di2

import app.routine2.KidAddNewRoutineViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EmptyStateFactory : (Scope, ParametersHolder) -> KidAddNewRoutineViewModel {
    override operator fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): KidAddNewRoutineViewModel = KidAddNewRoutineViewModel()
}
