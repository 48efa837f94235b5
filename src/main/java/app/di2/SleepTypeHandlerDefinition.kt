/*
 * Koin definition that maps a caller-supplied ScheduleType to the matching routine class and
 * builds a BeaconCreateSuccessViewModel for it, with two more dependencies from the scope.
 */
package app.di2

import app.beacon.intro.BeaconCreateSuccessViewModel
import app.beacon.intro.ScheduleType
import app.routine.AbstractCue
import app.routine.BedtimeBeacon
import app.routine.Program2
import app.routine.WakeBeacon
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class SleepTypeHandlerDefinition : (Scope, ParametersHolder) -> BeaconCreateSuccessViewModel<*> {
    companion object {
        val instance = SleepTypeHandlerDefinition()
    }

    override fun invoke(scope: Scope, params: ParametersHolder): BeaconCreateSuccessViewModel<*> {
        val scheduleType = params.get<ScheduleType>()
        return BeaconCreateSuccessViewModel(
            when (scheduleType) {
                ScheduleType.BEDTIME -> BedtimeBeacon::class
                ScheduleType.WAKE -> WakeBeacon::class
                ScheduleType.SLEEP -> AbstractCue::class
                ScheduleType.PROGRAM -> Program2::class
            },
            scope.get(),
            scope.get()
        )
    }
}
