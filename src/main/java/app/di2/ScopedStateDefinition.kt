/*
 * Builds KidTooltipViewModel from three unqualified scope lookups and the device MAC from
 * getDeviceMac().
 */
package app.di2

import app.events.ClearPendingEvent
import app.events.PendingEventsQuery
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.routine2.KidTooltipViewModel
import app.obvalor.GetTouchRingRoutines

internal object ScopedStateDefinition : Function2<Scope, ParametersHolder, KidTooltipViewModel> {
    /**
     * Unlike ScopedSetupDefinition, this definition reads the MAC third, after ClearPendingEvent
     * and GetTouchRingRoutines have been resolved. No caller parameters are used.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): KidTooltipViewModel = KidTooltipViewModel(
            clearPendingEvent = scope.get(ClearPendingEvent::class, null, null) as ClearPendingEvent,
            getTouchRingRoutines = scope.get(GetTouchRingRoutines::class, null, null) as GetTouchRingRoutines,
            macAddress = scope.getDeviceMac(),
            getPendingOneTimeEventsUseCase = scope.get(PendingEventsQuery::class, null, null) as PendingEventsQuery,
    )
}
