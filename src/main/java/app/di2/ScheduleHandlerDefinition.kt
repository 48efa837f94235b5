/*
 * Koin definition that builds a BeaconIntroWhatHappensAtViewModel from one positional injection
 * parameter and four scope dependencies: the device, the schedule query, subscriber info and the
 * scheduled routines use case.
 */
package app.di2

import app.beacon.intro.BeaconIntroWhatHappensAtViewModel
import app.routine4.IoTDevice
import app.obvalor.GetAllScheduledRoutinesUseCase
import app.obvalor.ScheduleRoutineQuery
import paywall2.GetSubscriberInfo
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ScheduleHandlerDefinition : (Scope, ParametersHolder) -> BeaconIntroWhatHappensAtViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): BeaconIntroWhatHappensAtViewModel {
        // params[0] takes the first injection parameter by position and casts it to the
        // constructor's type, so the caller must pass that value first.
        return BeaconIntroWhatHappensAtViewModel(
            params[0],
            scope.get(IoTDevice::class),
            scope.get(ScheduleRoutineQuery::class),
            scope.get(GetSubscriberInfo::class),
            scope.get(GetAllScheduledRoutinesUseCase::class)
        )
    }

    companion object {
        val instance = ScheduleHandlerDefinition()
    }
}
