/*
 * Koin definition for DisableOrEnableZalteLio. Unlike the delete and reorder factories, it passes
 * DeviceStateStore third and adds an IsValidSchedule, the same type ScopedWrapperFactory builds
 * from the scheduled-routines use case.
 */
package app.di4

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.api.ObvaLorRepository
import app.device3.TimedExecutor
import app.routine4.CommandFlowSource
import app.obvalor.DisableOrEnableZalteLio
import app.obvalor.ScheduleRoutineQuery
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.DeviceStateStore
import co.vallenor.rest.usecase.obvalor.validation.IsValidSchedule

/**
 * Builds DisableOrEnableZalteLio from nine positional arguments in constructor order.
 */
internal object ScopedStateFactory : (Scope, ParametersHolder) -> DisableOrEnableZalteLio {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DisableOrEnableZalteLio {
        // Because DeviceStateStore moves to the third slot and IsValidSchedule sits eighth,
        // argument lists cannot be copied unchanged between this factory and the delete or reorder
        // ones.
        return DisableOrEnableZalteLio(
            scope.get<com.github.pellafen.amplify.tracking.Amplify>(), scope.get<CommandFlowSource>(), scope.get<DeviceStateStore>(),
            scope.get<TimedExecutor>(), scope.get<DeviceState>(), scope.get<ObvaLorRepository>(),
            scope.get<ScheduleRoutineQuery>(), scope.get<IsValidSchedule>(), scope.get<AnalyticsTracker>()
        )
    }
}
