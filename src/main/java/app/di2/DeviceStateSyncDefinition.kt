/*
 * Koin definition that builds a ScheduledRoutinesViewModel around the scope's
 * GetAllScheduledRoutinesUseCase; it reads no injection parameters.
 */
package app.di2

import app.obvalor.GetAllScheduledRoutinesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import veltaza.ScheduledRoutinesViewModel

internal class DeviceStateSyncDefinition : (Scope, ParametersHolder) -> ScheduledRoutinesViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ScheduledRoutinesViewModel {
        // The use case is looked up by explicit KClass rather than by inferred type.
        return ScheduledRoutinesViewModel(scope.get(GetAllScheduledRoutinesUseCase::class))
    }

    companion object {
        val instance = DeviceStateSyncDefinition()
    }
}
