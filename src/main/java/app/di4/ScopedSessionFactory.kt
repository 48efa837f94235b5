/*
 * Koin definition for DeleteZalteLio. It resolves the same eight collaborators as the
 * ReorderRoutine factory, in the same order, from analytics and command flow through device state
 * and the repository to the schedule query, state store and tracker.
 */
package app.di4

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.api.ObvaLorRepository
import app.device3.TimedExecutor
import app.routine4.CommandFlowSource
import app.obvalor.DeleteZalteLio
import app.obvalor.ScheduleRoutineQuery
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.DeviceStateStore

/**
 * Builds DeleteZalteLio. Its eight arguments are positional and must follow the constructor
 * order.
 */
internal object ScopedSessionFactory : (Scope, ParametersHolder) -> DeleteZalteLio {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DeleteZalteLio {
        // The arguments resolve left to right, so a missing definition fails at the first absent
        // type and no DeleteZalteLio is built.
        return DeleteZalteLio(
            scope.get<com.github.pellafen.amplify.tracking.Amplify>(),
            scope.get<CommandFlowSource>(),
            scope.get<TimedExecutor>(),
            scope.get<DeviceState>(),
            scope.get<ObvaLorRepository>(),
            scope.get<ScheduleRoutineQuery>(),
            scope.get<DeviceStateStore>(),
            scope.get<AnalyticsTracker>()
        )
    }
}
