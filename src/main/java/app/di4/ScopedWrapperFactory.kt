/*
 * Koin definition that builds IsValidSchedule from GetAllScheduledRoutinesUseCase. The
 * DisableOrEnableZalteLio factory resolves IsValidSchedule from the scope as one of its
 * dependencies.
 */
package app.di4

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.obvalor.GetAllScheduledRoutinesUseCase
import co.vallenor.rest.usecase.obvalor.validation.IsValidSchedule

internal object ScopedWrapperFactory : (Scope, ParametersHolder) -> IsValidSchedule {
    override fun invoke(scope: Scope, parameters: ParametersHolder): IsValidSchedule {
        return IsValidSchedule(scope.get<GetAllScheduledRoutinesUseCase>())
    }
}
