/*
 * Koin definition that builds a ReorderRoutine by resolving its eight collaborators from the scope
 * on every invocation. Whether those collaborators are shared or fresh depends on how each is
 * registered, not on this function.
 */
package app.di4

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.api.ObvaLorRepository
import app.device3.TimedExecutor
import app.routine4.CommandFlowSource
import app.obvalor.ReorderRoutine
import app.obvalor.ScheduleRoutineQuery
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.DeviceStateStore

internal object ScopedDeviceFactory : (Scope, ParametersHolder) -> ReorderRoutine {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ReorderRoutine {
        // The arguments are positional, so their order must match the ReorderRoutine constructor.
        // Koin's get throws if any type has no definition in the scope.
        return ReorderRoutine(
            scope.get<com.github.pellafen.amplify.tracking.Amplify>(), scope.get<CommandFlowSource>(), scope.get<TimedExecutor>(),
            scope.get<DeviceState>(), scope.get<ObvaLorRepository>(),
            scope.get<ScheduleRoutineQuery>(), scope.get<DeviceStateStore>(), scope.get<AnalyticsTracker>()
        )
    }
}
