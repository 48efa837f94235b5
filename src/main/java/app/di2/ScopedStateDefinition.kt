package app.di2

import app.events.ClearPendingEvents
import app.events.PendingEventsQuery
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.routine2.KidTooltipViewModel
import app.obvalor.GetTouchRingRoutines

/**
 * Koin definition for KidTooltipViewModel. Caller parameters are ignored.
 */
internal object ScopedStateDefinition : Function2<Scope, ParametersHolder, KidTooltipViewModel> {
    /**
     * deviceMac comes from getDeviceMac(scope), so it follows the scope this is resolved in, not
     * any caller input.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): KidTooltipViewModel = KidTooltipViewModel(
            clearPendingEvents = scope.get(ClearPendingEvents::class, null, null) as ClearPendingEvents,
            getTouchRingRoutines = scope.get(GetTouchRingRoutines::class, null, null) as GetTouchRingRoutines,
            deviceMac = getDeviceMac(scope),
            pendingEventsQuery = scope.get(PendingEventsQuery::class, null, null) as PendingEventsQuery,
    )
}
